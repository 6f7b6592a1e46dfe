/*
 * Runs a three-second countdown, then opens the breathing screen and closes itself. The
 * "breath_type" JSON extra is parsed only to pick the background, where type 2 gets the yellow
 * image. The extra is passed on to the next screen as the unchanged string.
 */
package com.solnevik.niceday.module_main.ui.activity.breath

import android.os.Bundle

import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.BreathTrainType
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.module_main.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.main_prepare_breath_activity.*

class PrepareBreathActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.main_prepare_breath_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra skips parsing, so the default background stays and no type is read.
        if (intent.getStringExtra("breath_type") != null) {
            val mBreathTrainType = Gson().fromJson(
                intent.getStringExtra("breath_type"),
                BreathTrainType::class.java
            )
            if (mBreathTrainType.type == 2) {
                main_relativelayout.setBackgroundResource(R.mipmap.ic_yellow_prepare)
            }
        }

        initClick()
        toStartBreath()
    }

    private fun toStartBreath() {
        // three-second countdown, then move on to the breathing screen; bound to this screen's
        // lifecycle, so leaving it (back) before the end disposes it and opens nothing
        Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // it runs 0, 1, 2, so the label shows 3, 2, 1.
                tvPrepareTime.text = (3 - it).toString()
            }.doOnComplete {
                // Without the extra, the countdown ends and the screen stays open, with no
                // navigation.
                if (intent.getStringExtra("breath_type") != null) {
                    val bundle=Bundle()
                    bundle.putString("breath_type",intent.getStringExtra("breath_type"))
                    RouteCenter.navigate("/main/StartBreathActivity",bundle)
                    // Finishing here means going back from the breathing screen skips this
                    // countdown.
                    finish()
                }
            }.compose(bindToLifecycle<Long>()).subscribe()
    }

    private fun initClick() {
        ivBreathTrainPrepareBack.clickWithTrigger {
            finish()
        }
    }
}
