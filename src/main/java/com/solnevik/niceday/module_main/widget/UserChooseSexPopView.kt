/*
 * Presents a bottom-sheet popup for choosing sex and reports the result over LiveEventBus rather
 * than to the caller: option views post an Int on "userSex", and cancel posts true on "hideShare".
 */
package com.solnevik.niceday.module_main.widget

import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_main.R

class UserChooseSexPopView(
    val activity: BaseActivity,
) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_user_choose_sex_pop
    }

    override fun onCreate() {
        super.onCreate()
        onClick()
        getRecentFocusMusic()
    }

    private fun getRecentFocusMusic() {
    }


    private fun onClick() {
        findViewById<TextView>(R.id.tvBoy).clickWithTrigger {
            LiveEventBus.get<Int>("userSex").post(1)
        }
        findViewById<TextView>(R.id.tvMail).clickWithTrigger {
            LiveEventBus.get<Int>("userSex")
                .post(2)
        }
        findViewById<TextView>(R.id.tvCancle).clickWithTrigger {
            // The cancel signal goes out on a separate Boolean channel, so subscribers to
            // "userSex" never receive it.
            LiveEventBus.get<Boolean>("hideShare").post(true)
        }

    }
}
