/*
 * Shows a bottom sheet where the user picks one value for `time` and posts it on the
 * "playerSoundTime" LiveEventBus channel when tvSureTime is tapped. Six check boxes and one mode
 * tile (rlModeWx) are kept as a single-choice group by hand. Each handler sets `time` and unchecks
 * the others, and each box also puts the tile back to its unselect background. wxUnselected
 * mirrors the tile's background so the tile handler knows which way to toggle. All listeners are
 * attached once from onCreate, and nothing is posted until the confirm tap.
 */
package com.solnevik.niceday.module_musicplayer.widget

import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.click
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.module_musicplayer.R

/**
 * Takes the BaseActivity both as the popup's context and as a public property.
 */
class NormalPlayerSetTimePopView(val activity: BaseActivity) :BottomPopupView(activity) {

    /**
     * True means the mode tile is not selected (unselect background). False means it is selected
     * and `time` was set to 1440.
     */
    var wxUnselected = true
    /**
     * Starts at 10, the same value cbOne sets. It holds the last choice made and is posted
     * unchanged; deselecting the mode tile puts the starting 10 back.
     */
    var time = 10

    /**
     * The popup base inflates this layout; it must contain every id that onClick looks up.
     */
    override fun getImplLayoutId():Int {
        return R.layout.musicplayer_normal_player_set_time_pop
    }

    override fun onCreate() {
        super.onCreate()
        // Wiring happens after super.onCreate(), so the views from getImplLayoutId are there to be
        // found.
        onClick()
    }



    private fun onClick() {
        findViewById<TextView>(R.id.tvSureTime).clickWithTrigger {
            // Posts whatever `time` holds. Unchecking the active box does not reset it, so the
            // previous value is sent.
            LiveEventBus.get<Int>("playerSoundTime").post(time)
        }
        // Toggle the mode tile; selecting it clears every duration box
        findViewById<RelativeLayout>(R.id.rlModeWx).click {
            // wxUnselected false means the tile is selected now. This tap turns it off and
            // restores time to 10, even though no box becomes checked.
            if (!wxUnselected) {
                time = 10
                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            } else {
                // The boxes are cleared after time is set. Each box listener acts only when
                // isChecked is true, so those unchecks leave 1440 in place.
                time = 1440
                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_select)
                wxUnselected = false

                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false
                // cbOne is cleared last here, but the order does not matter because every listener
                // ignores being unchecked.
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
            }
        }
        // Each box listener follows this pattern with its own value (10, 15, 20, 30, 45, 60).
        // Example: checking cbThree sets time to 20, unchecks the other five, whose listeners see
        // false and do nothing, and resets the tile. Tapping the tile next sets 1440 and unchecks
        // cbThree.
        findViewById<CheckBox>(R.id.cbOne).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 10
                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false

                // Choosing any duration deselects the mode tile, so the background and
                // wxUnselected stay in step.
                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
        // Same as cbOne with 15. Setting isChecked false on the others calls their listeners with
        // false, so there is no chain of updates.
        findViewById<CheckBox>(R.id.cbTwo).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 15
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false

                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
        findViewById<CheckBox>(R.id.cbThree).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 20
                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false

                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
        findViewById<CheckBox>(R.id.cbFour).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 30
                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false

                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
        findViewById<CheckBox>(R.id.cbFive).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 45
                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false
                findViewById<CheckBox>(R.id.cbSix).isChecked = false

                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
        // Last box, value 60; like the others it leaves time untouched when unchecked.
        findViewById<CheckBox>(R.id.cbSix).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                time = 60
                findViewById<CheckBox>(R.id.cbTwo).isChecked = false
                findViewById<CheckBox>(R.id.cbThree).isChecked = false
                findViewById<CheckBox>(R.id.cbOne).isChecked = false
                findViewById<CheckBox>(R.id.cbFive).isChecked = false
                findViewById<CheckBox>(R.id.cbFour).isChecked = false

                findViewById<RelativeLayout>(R.id.rlModeWx).setBackgroundResource(R.drawable.main_normal_set_time_unselect)
                wxUnselected = true
            }
        }
    }

}
