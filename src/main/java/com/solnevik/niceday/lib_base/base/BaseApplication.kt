package com.solnevik.niceday.lib_base.base

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import rxhttp.ServerSetting

/**
 * The app's Application: sets up utilcode (Utils.getApp) and ARouter, which BaseActivity injects, and reads the
 * server setting (system property niceday.server) that RxHttp sends every request to.
 */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
        ServerSetting.read()
    }
}
