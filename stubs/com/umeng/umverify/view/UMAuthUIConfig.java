// Stand-in for umeng one-click login's auth page look (the sign-in service is not rebuilt).
package com.umeng.umverify.view;

import android.graphics.Color;

public class UMAuthUIConfig {
    private String sloganText = "";
    private int sloganTextColor = Color.DKGRAY;
    private int sloganTextSize = 14;
    private int numberColor = Color.BLACK;
    private int numberSizeDp = 20;
    private String logBtnText = "";
    private String pageBackgroundPath;
    private String logoImgPath;
    private String logBtnBackgroundPath;

    public String getSloganText() {
        return sloganText;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    /** In sp. */
    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSizeDp() {
        return numberSizeDp;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    /** Drawable resource names; null when not set. */
    public String getPageBackgroundPath() {
        return pageBackgroundPath;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    /** Options that this stand-in page does not draw are taken and left out. */
    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setLightColor(boolean lightColor) {
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganText(String text) {
            config.sloganText = text;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            config.sloganTextColor = color;
            return this;
        }

        public Builder setSloganTextSize(int sizeSp) {
            config.sloganTextSize = sizeSp;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        /**
         * Unlike the SDK, where this sets the number's text size, the value is dropped here. Only
         * setNumberSizeDp changes the size the stub keeps, which defaults to 20.
         */
        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            return this;
        }

        public Builder setWebNavTextSizeDp(int sizeDp) {
            return this;
        }

        public Builder setNumberSizeDp(int sizeDp) {
            config.numberSizeDp = sizeDp;
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setPageBackgroundPath(String drawableName) {
            config.pageBackgroundPath = drawableName;
            return this;
        }

        public Builder setLogoImgPath(String drawableName) {
            config.logoImgPath = drawableName;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String drawableName) {
            config.logBtnBackgroundPath = drawableName;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
