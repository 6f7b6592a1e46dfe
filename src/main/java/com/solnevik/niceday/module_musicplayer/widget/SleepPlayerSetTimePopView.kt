/*
 * A bottom popup lets the user pick one duration from six checkboxes or the rlModeWx row, then
 * confirm it with tvSureTime, which posts the chosen value to LiveEventBus under
 * "playerSoundTime". The shared field time holds the latest pick, and wxUnselected tracks the
 * row's state. The code keeps the choices mutually exclusive by hand: each listener clears the
 * others when its own option is chosen.
 */
package com.solnevik.niceday.module_musicplayer.widget

import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.click
import com.solnevik.niceday.module_musicplayer.R
import kotlinx.android.synthetic.main.musicplayer_sleep_player_set_time_pop.view.*

class SleepPlayerSetTimePopView(val activity: BaseActivity) : BottomPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.musicplayer_sleep_player_set_time_pop
    }

    var wxUnselected = true
    // Starts at 10, so confirming before any choice is made posts 10.
    var time: Int = 10

    override fun onCreate() {
        super.onCreate()

        onClick()
    }

    // Called once from onCreate to wire every listener.
    private fun onClick() {
        // Posts the current time on each confirm tap; nothing here dismisses the popup.
        tvSureTime.clickWithTrigger {
            LiveEventBus.get<Int>("playerSoundTime").post(time)
        }
        rlModeWx.click {
            // wxUnselected is true while rlModeWx is not selected. Selecting it sets time to 1440 and
            // clears all six boxes, whose listeners ignore the resulting false changes.
            if (wxUnselected) {
                time = 1440
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_select)
                wxUnselected = false
                cbTwo.isChecked = false
                cbThree.isChecked = false
                cbFour.isChecked = false
                cbFive.isChecked = false
                cbSix.isChecked = false
                cbOne.isChecked = false
            } else {
                // Deselecting only restores the background and the flag; time keeps 1440 until a
                // checkbox is checked.
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }

        }
        // Only the checked branch acts. Checking cbOne sets time to 10, unchecks the other five
        // boxes and resets rlModeWx. Those unchecks re-enter their own listeners with false, which
        // do nothing, so there is no loop. For example, if cbFour is checked and then cbOne, time
        // goes from 30 to 10 and cbFour's false callback is ignored.
        cbOne.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 10
                cbTwo.isChecked = false
                cbThree.isChecked = false
                cbFour.isChecked = false
                cbFive.isChecked = false
                cbSix.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }

        // Same pattern with 15. Unchecking a box by tapping it again leaves time at its last
        // value.
        cbTwo.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 15
                cbOne.isChecked = false
                cbThree.isChecked = false
                cbFour.isChecked = false
                cbFive.isChecked = false
                cbSix.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }

        cbThree.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 20
                cbTwo.isChecked = false
                cbOne.isChecked = false
                cbFour.isChecked = false
                cbFive.isChecked = false
                cbSix.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }

        cbFour.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 30
                cbTwo.isChecked = false
                cbThree.isChecked = false
                cbOne.isChecked = false
                cbFive.isChecked = false
                cbSix.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }

        // Same pattern with 45. The order in which the other boxes are cleared does not matter,
        // since their false callbacks do nothing.
        cbFive.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 45
                cbTwo.isChecked = false
                cbThree.isChecked = false
                cbOne.isChecked = false
                cbFour.isChecked = false
                cbSix.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }

        // This is the largest checkbox value, 60; only rlModeWx's 1440 is larger.
        cbSix.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                time = 60
                cbTwo.isChecked = false
                cbThree.isChecked = false
                cbOne.isChecked = false
                cbFive.isChecked = false
                cbFour.isChecked = false
                rlModeWx.setBackgroundResource(R.drawable.main_sleep_set_time_unselect)
                wxUnselected = true
            }
        }
    }
}
