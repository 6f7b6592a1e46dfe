// Stand-in for azhon AppUpdate's settings (the library is not served): how the update dialog looks and acts.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnButtonClickListener;

public class UpdateConfiguration {
    public boolean jumpInstallPage = true;
    public int dialogImage;
    public int dialogButtonColor = 0xFF009FE8;
    public int dialogButtonTextColor = 0xFFFFFFFF;
    public boolean forcedUpgrade;
    public OnButtonClickListener buttonClickListener;

    /** Log, notification and background-toast settings: the stand-in has none of these. */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        return this;
    }

    /**
     * The flag is dropped here; in AppUpdate it decides whether download progress shows as a
     * notification, on by default.
     */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogImage(int dialogImage) {
        this.dialogImage = dialogImage;
        return this;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }
}
