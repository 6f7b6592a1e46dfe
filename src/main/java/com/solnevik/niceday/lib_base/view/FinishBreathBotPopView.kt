/*
 * Shows the bottom sheet that appears when a breathing session ends. It loads a random quotation
 * from the bundled "share_temp.json" asset, and its finish control closes the host activity. Its
 * share button posts the displayed quotation on the "toShare" channel, and unlike the course popup
 * it touches no stored records and logs no analytics.
 */
package com.solnevik.niceday.lib_base.view

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.R
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.QuotationResource
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils

class FinishBreathBotPopView(val activity: BaseActivity) : BottomPopupView(activity) {
    override fun getImplLayoutId() = R.layout.main_finish_breath_bot_pop

    override fun onCreate() {
        super.onCreate()
        // The quotation must be loaded before the share click reads it back from the TextView.
        getStringFromJson()
        onClick()

    }

    private fun onClick(){
        findViewById<TextView>(R.id.tvFinishBreathTrain).clickWithTrigger {
            activity.finish()
        }

        findViewById<ImageView>(R.id.ivShare).clickWithTrigger() {
            // Sends the trimmed text shown in the TextView, so a failed asset load shares the
            // layout's own text.
            LiveEventBus.get<String>("toShare").post(findViewById<TextView>(R.id.tvQuotations).text.toString().trim())
        }
    }


    /**
     * Parses the asset as a JSON array of QuotationResource; a null read leaves the TextView
     * untouched.
     */
    private fun getStringFromJson() {
        val data = AssetsJsonUtils().getJson("share_temp.json", Utils.getApp())
        data?.let {
            val je = JsonParser.parseString(data)
            val resources = Gson().fromJson<Array<QuotationResource>>(je.asJsonArray, Array<QuotationResource>::class.java).toMutableList()
            //打乱集合顺序，并取其中一个值，显示出来进行分享
            var randomResources: MutableList<QuotationResource> = resources.shuffled().take(1).toMutableList()
            findViewById<TextView>(R.id.tvQuotations).text = randomResources[0].res
        }
    }



}
