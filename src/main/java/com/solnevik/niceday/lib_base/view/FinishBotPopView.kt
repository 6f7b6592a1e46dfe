/*
 * Shows the bottom sheet that appears when a course finishes, and keeps the course's saved like
 * and recent-play records in step with it. On creation it reads the like and recent stores for the
 * course, adds a recent record if none exists, and, when a finish time is given, adds that time in
 * minutes to a running total kept in SpHelper and shows the result. It then fills in a random
 * quotation from a bundled JSON asset and wires the share, like and finish controls. The like
 * checkbox reads and writes the MyLike store, and the share button hands the quotation text to
 * whoever listens on the "toShare" channel.
 */
package com.solnevik.niceday.lib_base.view

import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.R
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.dao.MyRecentBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.QuotationResource
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.util.YouMengUtils

class FinishBotPopView(val activity: BaseActivity, allClassResource: AllClassResource, var finishTime:Int) : BottomPopupView(activity) {
    /**
     * Kept as a nullable var, but every use force-unwraps it, so it must stay non-null while the
     * view is alive.
     */
    var allClassResource: AllClassResource? = allClassResource

    override fun getImplLayoutId() = R.layout.main_finish_bot_pop

    override fun onCreate() {
        super.onCreate()
        val myLike = MyLike.getMyLike(activity)!!
        val liked = myLike.getis_like(allClassResource!!.typeid) //集合，为空则者不喜欢，否则喜欢
        // The checkbox is set before onClick attaches its listener, so this initial state does not
        // trigger an insert or delete.
        findViewById<CheckBox>(R.id.cbLike).isChecked = !liked.isEmpty()
        val myRecent = MyRecent.getMyRecent(activity)!!
        // A recent record is matched on both typeid and clid, so each class within a type gets its
        // own entry.
        if (myRecent.getis_like(allClassResource!!.typeid,allClassResource!!.clid).isEmpty()){
           // 外部课程还没点击进去，点击完成也记录最近播放的课程
            MyRecent.getMyRecent(activity)!!.getinsert(MyRecentBean(null,allClassResource!!.typeid,allClassResource!!.clid,allClassResource!!.name,allClassResource!!.typename,allClassResource!!.time,allClassResource!!.illid,allClassResource!!.series,allClassResource!!.type,
                allClassResource!!.tag,allClassResource!!.resmin,System.currentTimeMillis()))
        }

        // A zero finish time skips the stats row and leaves the stored total unchanged.
        if (finishTime != 0) {
            findViewById<LinearLayout>(R.id.llFinishMuse).visibility = View.VISIBLE
            val decodeLong = SpHelper.decodeLong("museTime")
            Log.e("tag","==FinishBotPopView===decodeLong====="+decodeLong)
            // The increment is finishTime divided by 60000 and rounded to the nearest whole
            // number, with halves rounded up; for example, 90000 gives 1.5 and adds 2, and 20000
            // gives 0.33 and adds 0.
            findViewById<TextView>(R.id.tvMusesTime).text =  (decodeLong + (Math.round(finishTime.toDouble() / 60 / 1000))).toString()
           // The increment is recomputed the same way and saved, so the next finish adds onto this
           // total.
           SpHelper.encode("museTime",(decodeLong+Math.round(finishTime / 60.toDouble() / 1000)))
        }

        // The quotation must be filled in before any share click, because sharing reads it back
        // from the TextView.
        getStringFromJson()
        onClick()

    }

    private fun onClick(){
        findViewById<ImageView>(R.id.ivShare).clickWithTrigger() {
            // Posts the trimmed quotation text on the "toShare" LiveEventBus channel; the view
            // does not share anything itself.
            LiveEventBus.get<String>("toShare").post(findViewById<TextView>(R.id.tvQuotations).text.toString().trim())
        }


        // Fires the same analytics event with name "喜欢" whether the course is being liked or
        // unliked.
        findViewById<CheckBox>(R.id.cbLike).setOnCheckedChangeListener { _, isChecked ->
            val map: MutableMap<String, String> = mutableMapOf()
            map.put("name","喜欢")
            YouMengUtils.toEventBurialPoint(activity, "Meditation.Finish" ,map)
            val timeMillis = System.currentTimeMillis()
            if (isChecked) {
                // The bean's id is typeid converted to a long, so a type has at most one like
                // record under that id.
                MyLike.getMyLike(activity)!!.getinsert(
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
                        timeMillis
                    )
                )
            } else {
                // Builds a bean with the same fields as the insert path, including a fresh
                // timestamp, and hands it to getdelet.
                MyLike.getMyLike(activity)!!.getdelet(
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
                        timeMillis
                    )
                )
            }
        }

        findViewById<TextView>(R.id.tvFinishBreathTrain).clickWithTrigger {
            val map: MutableMap<String, String> = mutableMapOf()
            map.put("name","结束")
            YouMengUtils.toEventBurialPoint(activity, "Meditation.Finish" ,map)

            // Finishing the host activity also takes this popup away with it.
            activity.finish()
        }
    }


    private fun getStringFromJson() {
        val data = AssetsJsonUtils().getJson("share_temp.json", Utils.getApp())
        // If the asset cannot be read, the quotation TextView keeps whatever text the layout gives
        // it.
        data?.let {
            val je = JsonParser.parseString(data)
            val resources = Gson().fromJson<Array<QuotationResource>>(je.asJsonArray, Array<QuotationResource>::class.java).toMutableList()
            //打乱集合顺序，并取其中一个值，显示出来进行分享
            var randomResources: MutableList<QuotationResource> = resources.shuffled().take(1).toMutableList()
            // shuffled followed by take(1) picks one quotation at random, giving each entry an
            // equal chance.
            findViewById<TextView>(R.id.tvQuotations).text = randomResources[0].res
        }
    }



}
