/*
 * Shows one sleep item passed in as JSON under "all_class_resource": name, description, type with
 * duration in minutes, a rounded image chosen from illid, and a like checkbox backed by MyLike.
 * The parsed item is kept in allClassResource and read by the like, play and resume handlers.
 * Toggling the checkbox inserts or deletes a MyLikeBean built from the item, and onResume re-reads
 * the stored like state. Tapping the play area looks up the item's first rid, bundles that
 * resource and the item as JSON, opens one of two player screens depending on type, and closes
 * this screen.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R

class SleepMuseDetailActivity : BaseActivity() {
    /**
     * Set only in onCreate when the extra exists; the handlers below assume it is non-null.
     */
    var allClassResource: AllClassResource? = null

    override fun layoutRes(): Int {
        return R.layout.main_sleep_muse_detail_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.getStringExtra("all_class_resource") != null) {
            val classJson = intent.getStringExtra("all_class_resource")
            allClassResource = Gson().fromJson(classJson, AllClassResource::class.java)

            Log.e("tag", "===SleepMuseDetailActivity==homeSleep==" + allClassResource)
            findViewById<TextView>(R.id.tvSleepDetailsName).text = allClassResource!!.name

            findViewById<TextView>(R.id.tvSleepDetailsDes).text = allClassResource!!.res

            val typename = allClassResource!!.typename
            val time = allClassResource!!.time
            // Integer division truncates, so typename "Sleep" with time 600 shows "Sleep·10min"
            // and 599 shows "Sleep·9min".
            findViewById<TextView>(R.id.tvSleepDetailsTime).text =
                "$typename·${time.toLong() / 60}min"

            //==============================根据 illid 获取 后面路径 以便加载 图像
            val sleepMuse = ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid)
            if (sleepMuse != null) {
                // The image name is the last path segment of des with everything from its first
                // dot dropped, so "a/b/rain.png" becomes "rain" and "a/b/rain" stays "rain"; that
                // name is passed to ResIdUtil.mipmap.
                val splitSleepMuse = sleepMuse.des.split("/")
                //========================判断字符串 有无 扩展名
                val sleepMuseTxt = if (splitSleepMuse.last().contains(".")) {
                    splitSleepMuse.last()
                        .substring(0, splitSleepMuse.last().indexOf("."))
                } else splitSleepMuse.last()
                //拿到 后面路径字符串 加载
                findViewById<ImageView>(R.id.ivSleepDetailsIcon).loadLocalUriRound(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        sleepMuseTxt
                    ),
                    16
                )
            }

            val likes =
                MyLike.getMyLike(this)!!.getis_like(allClassResource!!.typeid)

            // Checked when getis_like returns at least one stored entry for this typeid.
            findViewById<CheckBox>(R.id.cbSleepDetailsLike).isChecked = likes.size >= 1
        }

        // The listener is attached only after the initial isChecked is set, so restoring the
        // stored state does not insert or delete a like.
        onClick()

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivSleepMuseDetailBack).clickWithTrigger {
            finish()
        }
        //收藏 点击
        findViewById<CheckBox>(R.id.cbSleepDetailsLike).setOnCheckedChangeListener { _, isChecked ->

            val currentTimeMillis = System.currentTimeMillis()
            if (isChecked) {

                // The bean's Long id is the typeid, and the current time is stored with it.
                MyLike.getMyLike(this)!!.getinsert(

                    MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename,
                        allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        currentTimeMillis,
                    )
                )
            } else {

                // Built the same way as the inserted bean, so it carries the same typeid-derived
                // id.
                MyLike.getMyLike(this)!!.getdelet(
                    MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename,
                        allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        currentTimeMillis
                    )
                )

            }


        }


        findViewById<RelativeLayout>(R.id.rlSleepMuseDetail).clickWithTrigger {
            //获取rid 播放 正常 多个 这里只有获取 一个
            val rid = allClassResource!!.rid[0].toInt()
            val sleepContentBean = ResourceBuyIdUtils.getResourceBuyId(rid.toString())
            val bundle = Bundle()
            val dataStr = Gson().toJson(sleepContentBean)//转换成 JSON串 数据
            // If the lookup returns null, Gson serializes it as the string "null".
            bundle.putString("all_seriews_recourse_course", dataStr)
            val dataStrCourse = Gson().toJson(allClassResource)//转换成 JSON串 数据
            bundle.putString("all_seriews_course", dataStrCourse)

            //音乐列表 9  不同播放页
            if (allClassResource!!.type == "9") {
                RouteCenter.navigate("/music/SleepStorePlayerActivity", bundle)
                finish()
            } else {
                RouteCenter.navigate("/music/SleepMuseMusicPlayerActivity", bundle)
                finish()
            }


        }


    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and on every return to the foreground, so the checkbox shows what is
        // stored now rather than what was stored when the screen was created.
        val likes =
            MyLike.getMyLike(this)!!.getis_like(allClassResource!!.typeid)

        findViewById<CheckBox>(R.id.cbSleepDetailsLike).isChecked = likes.size >= 1

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.comm_sleep_color)//状态栏颜色,不写默认透明色
            // With fitsSystemWindows(true), content is laid out below the coloured status bar
            // instead of underneath it.
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

}
