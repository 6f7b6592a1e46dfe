/*
 * Base for app activities. On creation it sets the layout from layoutRes, injects ARouter fields,
 * sets up the immersive status bar and registers with AppManager, and it unregisters again on
 * destroy. It keeps one loading popup reference at a time. The three toast methods share oldMsg
 * and time to throttle repeats: a new text shows at once, while the same text shows again only
 * after more than 2000 ms.
 */
package com.solnevik.niceday.lib_base.base

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ktx.immersionBar
import com.lxj.xpopup.core.BasePopupView
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.solnevik.niceday.lib_base.util.DialogHelper
import com.solnevik.niceday.lib_base.util.ToastHelper

/**
 * 基础Activity
 */
abstract class BaseActivity : RxAppCompatActivity() {

    private var dialog : BasePopupView?=null
    private var oldMsg:String?=null
    private var time:Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses override layoutRes to pick the screen's layout.
        setContentView(layoutRes())
        //ARouter注入
        ARouter.getInstance().inject(this)
        //初始化沉浸状态栏
        initImmersionBar()

        AppManager.instance.addActivity(this)
    }
    /**
     * 初始化沉浸状态栏
     */
    open fun initImmersionBar(){
        immersionBar()
    }


    //指定一个layout
    open fun layoutRes(): Int = 0

    /**
     * Each call overwrites the stored popup, so dismissLoading and dismissDialog reach only the
     * latest one.
     */
    fun showLoading(title :String?){dialog = DialogHelper.showLoadingDialog(this,title)}

    fun dismissLoading(){dialog?.smartDismiss()}

    fun dismissDialog(){dialog?.dismiss()}

    override fun onDestroy() {
        super.onDestroy()
        AppManager.instance.removeActivity(this)
    }

    fun showErrorToast(msg: String?) {
        // Example: "Saved" at t=0 shows. "Saved" again at t=1500 is dropped and time stays 0. At
        // t=2100 it shows and time becomes 2100.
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
