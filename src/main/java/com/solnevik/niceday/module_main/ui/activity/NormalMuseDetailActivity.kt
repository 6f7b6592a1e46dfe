/*
 * Shows the detail screen for one item that arrives as JSON in the "normal_series_courses" intent
 * extra, parsed by Gson into a HomeSleep. Its illid is looked up through ResourceBuyIdUtils, and
 * the resulting path is turned into a resource name for a circular icon. The back button closes
 * the screen, and ImmersionBar gives the status bar a fixed color with light text.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadCircleImageRes
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

/**
 *  description：雾弥详情类
 */
class NormalMuseDetailActivity:BaseActivity() {
    override fun layoutRes(): Int =R.layout.main_normal_muse_detail_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the icon keeps its layout default, but the back button is still wired
        // because onClick runs after this block.
        if (intent.getStringExtra("normal_series_courses")!=null){
            val  musejson = intent.getStringExtra("normal_series_courses")
            val  homeSleep = Gson().fromJson(musejson, HomeSleep::class.java)
            Log.e("tag", "===SleepMuseDetailActivity==homeSleep==$homeSleep")
            // The lookup may return null, in which case the icon is not changed.
            val resources = ResourceBuyIdUtils.getResourceBuyId(homeSleep.illid)
            if (resources != null){
                val split = resources.des.split("/")
                // icon name is the last path segment without its extension
                val imgName = if (split[split.size-1].contains(".")){
                     // indexOf finds the first dot, so "sounds/rain.png" gives "rain" and
                     // "a.b.png" gives "a".
                     split[split.size-1].substring(0, split[split.size-1].indexOf("."))
                }else{
                    split[split.size-1]
                }
                // The trimmed name is looked up as a mipmap resource in the application context
                // before loading.
                findViewById<ImageView>(R.id.ivNormalDetailsIcon).loadCircleImageRes(ResIdUtil.mipmap(Utils.getApp().applicationContext,imgName) )
                Log.e("tag", "===split===${split.toString()}==split[split.size-1]==${split[split.size-1]}===subString===${imgName}")
            }
        }
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivNormalMuseDetailBack).clickWithTrigger {
            finish()
        }
    }

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(R.color.comm_sleep_color)
        bar.fitsSystemWindows(true)
        bar.statusBarDarkFont(false)
        bar.init()
    }
}
