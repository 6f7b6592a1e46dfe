/*
 * Base for fragments. It inflates the layout from layoutRes, leaves the immersive status bar alone
 * by default, and offers a loading popup plus throttled toasts. Toast state is kept per fragment
 * instance and shared by all three toast methods. A new text shows at once, while a repeat of the
 * last text shows only after more than 2000 ms have passed since it was last shown.
 */
package com.solnevik.niceday.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.util.DialogHelper
import com.solnevik.niceday.lib_base.util.ToastHelper

open class BaseFragment : SimpleImmersionFragment() {
    private var dialog: BasePopupView?=null
    private var oldMsg:String?=null
    private var time:Long = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 默认不处理沉浸状态栏
     */
    override fun initImmersionBar() {}

    open fun layoutRes(): Int = 0

    /**
     * Uses the application context rather than the hosting activity, and keeps only the newest
     * popup for dismissLoading.
     */
    fun showLoading(title :String?){dialog =
        DialogHelper.showLoadingDialog(Utils.getApp(),title)
    }

    fun dismissLoading(){dialog?.smartDismiss()}

    fun showErrorToast(msg: String?) {
        // Example: "Error" shown at t=0 is dropped again at t=900, even when it comes from a
        // different toast method, and shows again at t=2500.
        if (msg != oldMsg) {
            ToastHelper.showErrorToast(msg)
            time = System.currentTimeMillis()
        } else {
            if (System.currentTimeMillis() - time > 2000) {
                ToastHelper.showErrorToast(msg)
                time = System.currentTimeMillis()
            }
        }
        oldMsg = msg
    }

    fun showNormalToast(msg: String?) {
        if (msg != oldMsg) {
            ToastHelper.showNormalToast(msg)
            time = System.currentTimeMillis()
        } else {
            if (System.currentTimeMillis() - time > 2000) {
                ToastHelper.showNormalToast(msg)
                time = System.currentTimeMillis()
            }
        }
        oldMsg = msg
    }

    fun showSuccessToast(msg: String?) {
        if (msg != oldMsg) {
            ToastHelper.showSuccessToast(msg)
            time = System.currentTimeMillis()
        } else {
            if (System.currentTimeMillis() - time > 2000) {
                ToastHelper.showSuccessToast(msg)
                time = System.currentTimeMillis()
            }
        }
        oldMsg = msg
    }

}
