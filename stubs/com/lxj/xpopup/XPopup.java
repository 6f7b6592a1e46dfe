// Stand-in for XPopup's entry point (the library is not served): a builder that shows a custom popup.
package com.lxj.xpopup;

import android.app.Activity;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private boolean autoOpenSoftInput;
        private XPopupCallback callback;

        /**
         * This throws at once for a non-Activity context, whereas XPopup's Builder only keeps the
         * context.
         */
        public Builder(Context context) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("XPopup needs an Activity context, got " + context);
            }
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(autoOpenSoftInput, callback);
            return popupView;
        }
    }
}
