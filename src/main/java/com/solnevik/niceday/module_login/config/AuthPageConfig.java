/*
 * Declares the three lifecycle calls each login page configuration must provide.
 */
package com.solnevik.niceday.module_login.config;

public interface AuthPageConfig {
    void configAuthPage();

    void onResume();

    void release();
}
