// Stand-in for the Shanyan auth-page UI config (Shanyan SDK not served): stores the builder values; the page is never shown.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class ShanYanUIConfig {
    private final HashMap<String, Object> values;
    private final ArrayList<View> customViews;

    /**
     * Values go into a map that nothing reads; the SDK's config carries these settings to style
     * its auth page.
     */
    private ShanYanUIConfig(Builder builder) {
        values = new HashMap<String, Object>(builder.values);
        customViews = new ArrayList<View>(builder.customViews);
    }

    public static class Builder {
        private final HashMap<String, Object> values = new HashMap<String, Object>();
        private final ArrayList<View> customViews = new ArrayList<View>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavText(String text) { return put("navText", text); }
        public Builder setNavTextColor(int color) { return put("navTextColor", color); }
        public Builder setNavReturnImgPath(Drawable drawable) { return put("navReturnImg", drawable); }
        public Builder setNavReturnImgHidden(boolean hidden) { return put("navReturnImgHidden", hidden); }
        public Builder setCheckedImgPath(Drawable drawable) { return put("checkedImg", drawable); }
        public Builder setPrivacyTextSize(int size) { return put("privacyTextSize", size); }
        public Builder setLogoImgPath(Drawable drawable) { return put("logoImg", drawable); }
        public Builder setLogoWidth(int width) { return put("logoWidth", width); }
        public Builder setLogoHeight(int height) { return put("logoHeight", height); }
        public Builder setLogoOffsetY(int offsetY) { return put("logoOffsetY", offsetY); }
        public Builder setLogoHidden(boolean hidden) { return put("logoHidden", hidden); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumFieldOffsetY(int offsetY) { return put("numFieldOffsetY", offsetY); }
        public Builder setNumberSize(int size) { return put("numberSize", size); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(Drawable drawable) { return put("logBtnImg", drawable); }
        public Builder setLogBtnOffsetY(int offsetY) { return put("logBtnOffsetY", offsetY); }
        public Builder setLogBtnTextSize(int size) { return put("logBtnTextSize", size); }
        public Builder setLogBtnHeight(int height) { return put("logBtnHeight", height); }
        public Builder setAppPrivacyColor(int baseColor, int privacyColor) { put("privacyBaseColor", baseColor); return put("privacyColor", privacyColor); }
        public Builder setPrivacyOffsetBottomY(int offsetY) { return put("privacyOffsetBottomY", offsetY); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) { return put("privacyText", new String[]{t1, t2, t3, t4, t5}); }
        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setSloganOffsetY(int offsetY) { return put("sloganOffsetY", offsetY); }
        public Builder setSloganHidden(boolean hidden) { return put("sloganHidden", hidden); }

        /**
         * isFinish, type and listener are dropped, so a custom view's click never reaches its
         * listener as it would on the SDK's auth page; a null view is skipped.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            if (view != null) {
                customViews.add(view);
            }
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
