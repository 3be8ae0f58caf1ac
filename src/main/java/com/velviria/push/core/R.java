package com.velviria.push.core;

public final class R {

    public static final class style {

        public static final int ActTranslucentTheme = 2131820547;
    }

    public static final class layout {

        public static final int notification_view = 2131493422;
    }

    public static final class id {

        public static final int notification_large_icon = 2131298575;
        public static final int notification_small_icon = 2131298578;
        public static final int notification_text = 2131298579;
        public static final int notification_title = 2131298580;
    }
}
