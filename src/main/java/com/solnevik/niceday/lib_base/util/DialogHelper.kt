package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.solnevik.niceday.lib_base.R

object DialogHelper {

    /**
     * Shows a centred loading popup with a spinner and the title; the context must be an Activity.
     */
    fun showLoadingDialog(context: Context, title: String?): BasePopupView =
        XPopup.Builder(context).asCustom(LoadingPopupView(context, title)).show()

    private class LoadingPopupView(context: Context, private val title: String?) : CenterPopupView(context) {

        override fun getImplLayoutId(): Int = R.layout.lib_loading_popup

        override fun onCreate() {
            super.onCreate()
            findViewById<TextView>(R.id.tvLoadingTitle).text = title
        }
    }
}
