// Stand-in for XPopup's popup callback (the library is not served).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);
}
