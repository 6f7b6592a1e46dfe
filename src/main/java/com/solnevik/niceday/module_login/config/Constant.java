package com.solnevik.niceday.module_login.config;

/**
 * Constants of the auth page configs.
 */
public class Constant {
    /**
     * The auth page layouts that BaseUIConfig.init can build.
     */
    public enum UI_TYPE {
        DIALOG_BOTTOM,
        CUSTOM_VIEW,
        CUSTOM_XML
    }
}
