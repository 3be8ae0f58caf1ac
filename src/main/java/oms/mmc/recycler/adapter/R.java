package oms.mmc.recycler.adapter;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130969005;
        public static final int reverseLayout = 2130969219;
        public static final int spanCount = 2130969256;
        public static final int stackFromEnd = 2130969335;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165443;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165444;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165445;
        public static final int lib_adapter_dimen_8 = 2131165446;
    }
    public static final class drawable {
        public static final int lib_adapter_loading_01 = 2131232403;
        public static final int lib_adapter_loading_02 = 2131232404;
        public static final int lib_adapter_loading_03 = 2131232405;
        public static final int lib_adapter_loadmore_default = 2131232406;
    }
    public static final class id {
        public static final int alc_listview_header = 2131296980;
        public static final int alc_sub_loading_img = 2131297269;
        public static final int item_touch_helper_previous_elevation = 2131298243;
    }
    public static final class layout {
        public static final int lib_adapter_loadmore = 2131493340;
        public static final int lib_adapter_stick_header = 2131493341;
    }
    public static final class styleable {
        public static final int[] RecyclerView = {
            16842948, 16842993, 2130968883, 2130968884,
            2130968885, 2130968886, 2130968887, 2130969005,
            2130969219, 2130969256, 2130969335
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
