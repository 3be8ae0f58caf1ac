package oms.mmc.shanyan;

public final class R {
    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772030;
    }
    public static final class drawable {
        public static final int shanyan_close = 2131232654;
        public static final int shanyan_login_btn_bg = 2131232655;
        public static final int umcsdk_check_image = 2131232673;
        public static final int umcsdk_load_dot_white = 2131232686;
        public static final int umcsdk_login_btn_bg = 2131232688;
        public static final int umcsdk_mobile_logo = 2131232695;
        public static final int umcsdk_return_bg = 2131232696;
        public static final int umcsdk_shanyan_authbackground = 2131232700;
        public static final int umcsdk_shanyan_btn_normal = 2131232701;
        public static final int umcsdk_shanyan_btn_press = 2131232702;
        public static final int umcsdk_shanyan_loading_bg = 2131232703;
        public static final int umcsdk_shanyan_progress_anim = 2131232704;
        public static final int umcsdk_shanyan_progress_bar_states = 2131232705;
        public static final int umcsdk_uncheck_image = 2131232708;
    }
    public static final class id {
        public static final int shanyan_view_authority_finish = 2131298891;
        public static final int shanyan_view_baseweb_webview = 2131298892;
        public static final int shanyan_view_bt_one_key_login = 2131298893;
        public static final int shanyan_view_identify_tv = 2131298894;
        public static final int shanyan_view_loading = 2131298895;
        public static final int shanyan_view_loading_parent = 2131298896;
        public static final int shanyan_view_log_image = 2131298897;
        public static final int shanyan_view_login_boby = 2131298898;
        public static final int shanyan_view_login_layout = 2131298899;
        public static final int shanyan_view_navigationbar_back = 2131298900;
        public static final int shanyan_view_navigationbar_back_root = 2131298901;
        public static final int shanyan_view_navigationbar_include = 2131298902;
        public static final int shanyan_view_navigationbar_title = 2131298903;
        public static final int shanyan_view_onkeylogin_loading = 2131298904;
        public static final int shanyan_view_privace_cancel = 2131298905;
        public static final int shanyan_view_privacy_checkbox = 2131298906;
        public static final int shanyan_view_privacy_checkbox_rootlayout = 2131298907;
        public static final int shanyan_view_privacy_ensure = 2131298908;
        public static final int shanyan_view_privacy_include = 2131298909;
        public static final int shanyan_view_privacy_text = 2131298910;
        public static final int shanyan_view_shanyan_navigationbar_root = 2131298911;
        public static final int shanyan_view_shanyan_privacy_rootlayout = 2131298912;
        public static final int shanyan_view_slogan = 2131298913;
        public static final int shanyan_view_tv_per_code = 2131298914;
    }
    public static final class layout {
        public static final int layout_shanyan_dialog_privacy = 2131493333;
        public static final int layout_shanyan_dialog_privacy_land = 2131493334;
        public static final int layout_shanyan_loading_item = 2131493335;
        public static final int layout_shanyan_login = 2131493336;
        public static final int layout_shanyan_navigationbar_item = 2131493337;
        public static final int layout_shanyan_privacy = 2131493338;
        public static final int layout_shanyan_privacy_item = 2131493339;
    }
    public static final class style {
        public static final int ShanYandialogStyle = 2131820918;
    }
}
