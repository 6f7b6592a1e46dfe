/*
 * Lets the user pick a session length from a wheel of values 1 to 15 and one of two modes, then
 * passes both on to the preparation screen. The fields selectTime and breathType hold the current
 * choice. The wheel listener and the two mode clicks update them, and the start click reads them
 * into a BreathTrainType. onCreate registers an observer for the "oneFullMinute" event, then sets
 * up the wheel, the click handlers and the looping animation, in that order.
 */
package com.solnevik.niceday.module_main.ui.activity.breath

import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.BreathTrainType
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.view.loopview.LoopView
import com.solnevik.niceday.lib_base.view.loopview.OnItemScrollListener
import com.solnevik.niceday.lib_base.view.loopview.OnItemSelectedListener
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.utils.MyToastUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.main_breath_train_activity.*

class BreathTrainActivity : BaseActivity() {
    var list = mutableListOf<String>()
    // Defaults to 2 so it matches the wheel's initial position 1, where list[1] is "2"; starting
    // without scrolling therefore sends 2. Changing either side alone makes the screen show one
    // value and send another.
    var selectTime = 2
    // ctlPhhx sets 1 and ctlHxfhx sets 2; the default 1 agrees with the blue animation that
    // initLotti loads first.
    var breathType = 1
    override fun layoutRes(): Int {
        return R.layout.main_breath_train_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        // Observing with this activity as owner ties the observer to the screen's lifecycle; only
        // a true value shows the toast, and false is ignored.
        LiveEventBus.get("oneFullMinute", Boolean::class.java).observe(this, {
            if (it){
                Log.e("tag","===不满一分钟，无法统计时间！====")
                MyToastUtils().showToastTimeFinish(0,"","")
            }
        })


        initLoopView()
        onClick()
        initLotti()
    }

    private fun initLoopView() {
        lvSelectTime.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                Log.e("tag","==lvSelectTime==setListener=="+index)
                // The wheel reports a position, not a value, so the list is indexed by it; index 4
                // gives "5", which becomes 5. This relies on list holding the same items, in the
                // same order, that were passed to setItems.
                selectTime=list[index].toInt()
            }
        });

        lvSelectTime.setOnItemScrollListener(object : OnItemScrollListener {
            override fun onItemScrollStateChanged(
                loopView: LoopView,
                currentPassItem: Int,
                oldScrollState: Int,
                scrollState: Int,
                totalScrollY: Int
            ) {
                val msg: String = String.format(
                    "onItemScrollStateChanged currentPassItem %d  oldScrollState %d  scrollState %d  totalScrollY %d",
                    currentPassItem,
                    oldScrollState,
                    scrollState,
                    totalScrollY
                );
                Log.i("gy", msg);
            }

            override fun onItemScrolling(
                loopView: LoopView,
                currentPassItem: Int,
                scrollState: Int,
                totalScrollY: Int
            ) {
                val msg: String = String.format(
                    "onItemScrolling currentPassItem %d  scrollState %d  totalScrollY %d",
                    currentPassItem,
                    scrollState,
                    totalScrollY
                );
                Log.i("gy", msg);
            }
        });
        // Items are added in ascending order, so position i holds the number i + 1, which the
        // selection listener depends on.
        list.add("1");
        list.add("2");
        list.add("3")
        list.add("4");
        list.add("5");
        list.add("6")
        list.add("7");
        list.add("8");
        list.add("9")
        list.add("10");
        list.add("11");
        list.add("12");
        list.add("13");
        list.add("14");
        list.add("15");

        lvSelectTime.setItems(list);
        lvSelectTime.setInitPosition(1);
    }

    private fun initLotti() {
        lottieView.setAnimation("blueyddx.json")
        lottieView.loop(true)
        lottieView.playAnimation()
    }

    private fun onClick() {
        ivBreathTrainBack.clickWithTrigger {
            finish()
        }

        llTrainPattern.clickWithTrigger {
            clBreathPattern.visibility = View.VISIBLE
        }

        // Each mode click records the type, closes the picker, shows only that mode's indicator
        // and hint, and swaps the animation.
        ctlPhhx.clickWithTrigger {
            breathType=1
            clBreathPattern.visibility = View.GONE
            ivPhBreathPattern.visibility = View.VISIBLE
            ivHxfBreathPattern.visibility = View.GONE
            rlPhhxPop.visibility = View.VISIBLE
            lottieView.setAnimation("blueyddx.json")
            lottieView.playAnimation()
            // hide the pattern hint after three ticks
            Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                }.doOnComplete {
                    // intervalRange emits 0, 1 and 2 at 0 s, 1 s and 2 s and completes after the
                    // third, so the hint hides about two seconds after the tap.
                    rlPhhxPop.visibility = View.GONE
                }.subscribe()
        }

        ctlHxfhx.clickWithTrigger {
            clBreathPattern.visibility = View.GONE
            ivPhBreathPattern.visibility = View.GONE
            ivHxfBreathPattern.visibility = View.VISIBLE
            rlHxfhxPop.visibility = View.VISIBLE
            breathType=2
            lottieView.setAnimation("yelloyddx.json")
            lottieView.playAnimation()
            // hide the pattern hint after three ticks
            Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                }.doOnComplete {
                    rlHxfhxPop.visibility = View.GONE
                }.subscribe()
        }

        llStartBreath.clickWithTrigger {
            val breathTrainType = BreathTrainType(breathType, selectTime)
            val bundle = Bundle().apply {
                // The whole choice is sent as one JSON string under "breath_type";
                // PrepareBreathActivity parses it back with Gson and forwards the same string.
                putString("breath_type", Gson().toJson(breathTrainType))
            }
            RouteCenter.navigate("/main/PrepareBreathActivity", bundle)

        }

    }

}
