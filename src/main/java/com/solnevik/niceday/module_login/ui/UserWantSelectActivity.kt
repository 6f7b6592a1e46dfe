/*
 * Shows five goal rows, loads a list of UserSelectType entries from the bundled lead_temp.json
 * asset, and moves on to the confirm screen. onCreate parses the asset into userSelectTypes, then
 * onClick attaches the listeners. Each row tap records its position in type, swaps the paired
 * images, and copies the list entry at that position into UserSelectTypeStore.userSelectType. The
 * continue button checks that store value, may report a "Lead.Option" event for the chosen row,
 * and routes to /login/SureSelectWantActivity.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.data.bean.UserSelectType
import com.solnevik.niceday.lib_base.data.store.UserSelectTypeStore
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_login.R
import com.solnevik.niceday.module_login.viewmodel.UserWantSelectViewModel

class UserWantSelectActivity : BaseVmActivity<UserWantSelectViewModel>() {
    /**
     * Raw JSON text of the asset. When it is null, parsing is skipped and userSelectTypes stays
     * empty.
     */
    var leadStr: String? = null
    /**
     * Entries keep the JSON array's order. Row n reads entry n, so the array order has to match
     * the row order 0 to 4.
     */
    var userSelectTypes: MutableList<UserSelectType> = ArrayList()

    override fun viewModelClass(): Class<UserWantSelectViewModel> {
        return UserWantSelectViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.login_activity_user_want_select
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The asset is read once per onCreate. A recreated activity reads and parses it again.
        leadStr = AssetsJsonUtils().getJson("lead_temp.json", this)
        if (leadStr != null) {
            // The asset's top level must be a JSON array, because asJsonArray is called on it
            // directly.
            val jsonElement = JsonParser.parseString(leadStr)
            val jsonArray = jsonElement.asJsonArray
            // Gson maps the array into Array<UserSelectType>. asList wraps it, and toMutableList
            // below copies it into the mutable field.
            val infoList: List<UserSelectType> = Gson().fromJson(
                jsonArray,
                Array<UserSelectType>::class.java
            ).asList()
            userSelectTypes = infoList.toMutableList()
        }
        // The listeners read userSelectTypes when clicked, not when attached, so they always see
        // the list that was just parsed.
        onClick()

    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Position of the last tapped row, from 0 to 4. It starts at 0, the same value the first row
     * sets.
     */
    var type = 0
    private fun onClick() {
        findViewById<TextView>(R.id.tvUserWantSelectContine).clickWithTrigger {
            // With a stored selection, the event is reported first and then the screen navigates.
            // Without one, the screen navigates with no event.
            if (UserSelectTypeStore.userSelectType != null) {
                // Picks the event's "name" value from the last tapped row. For example, tapping
                // rlQxtj sets type to 2, so the third name is sent. Any value outside 0 to 4 sends
                // no event but still navigates.
                when (type) {
                    0 -> {
                        val map = mutableMapOf<String, String>()
                        map["name"] = "冥想入门"
                        // Each branch builds a one-key map and sends it under the same event id,
                        // "Lead.Option". Only the name differs.
                        YouMengUtils.toEventBurialPoint(UserWantSelectActivity@ this, "Lead.Option", map)
                    }
                    1 -> {
                        val map = mutableMapOf<String, String>()
                        map["name"] = "改善睡眠"
                        YouMengUtils.toEventBurialPoint(UserWantSelectActivity@ this, "Lead.Option", map)
                    }
                    2 -> {
                        val map = mutableMapOf<String, String>()
                        map["name"] = "情绪调节"
                        YouMengUtils.toEventBurialPoint(UserWantSelectActivity@ this, "Lead.Option", map)
                    }
                    3 -> {
                        val map = mutableMapOf<String, String>()
                        map["name"] = "提升专注"
                        YouMengUtils.toEventBurialPoint(UserWantSelectActivity@ this, "Lead.Option", map)
                    }
                    4 -> {
                        val map = mutableMapOf<String, String>()
                        map["name"] = "保持自律"
                        YouMengUtils.toEventBurialPoint(UserWantSelectActivity@ this, "Lead.Option", map)
                    }
                }
                // Navigation happens after the event call, so the event is sent before the next
                // screen opens.
                RouteCenter.navigate("/login/SureSelectWantActivity")
            }else{
                // No stored selection yet, for example when the continue button is tapped before
                // any row. The first list entry is stored, and the screen moves on without an
                // event.
                UserSelectTypeStore.userSelectType = userSelectTypes[0]
                RouteCenter.navigate("/login/SureSelectWantActivity")
            }

        }
        // First row. Each row tap shows its own "s"-suffixed image and hides its plain one. Every
        // other row gets the reverse, so only one row shows its alternate image at a time.
        findViewById<RelativeLayout>(R.id.rlMxrm).clickWithTrigger {
            type = 0
            findViewById<ImageView>(R.id.ivMxrms).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivMxrm).visibility = View.GONE
            findViewById<ImageView>(R.id.ivGssm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivQxtj).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQxtjs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTszz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTszzs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBczl).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBczls).visibility = View.GONE
            // With an empty list, the images still switch and type still changes, but the stored
            // selection keeps its previous value.
            if (userSelectTypes.size != 0) {
                UserSelectTypeStore.userSelectType = userSelectTypes[0]
            }

        }

        // Second row: sets type 1 and stores entry 1.
        findViewById<RelativeLayout>(R.id.rlGssm).clickWithTrigger {
            type = 1
            findViewById<ImageView>(R.id.ivMxrms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMxrm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssm).visibility = View.GONE
            findViewById<ImageView>(R.id.ivGssms).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQxtj).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQxtjs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTszz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTszzs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBczl).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBczls).visibility = View.GONE
            if (userSelectTypes.size != 0) {
                UserSelectTypeStore.userSelectType = userSelectTypes[1]
            }

        }

        // Third row: sets type 2 and stores entry 2.
        findViewById<RelativeLayout>(R.id.rlQxtj).clickWithTrigger {
            type = 2
            findViewById<ImageView>(R.id.ivMxrms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMxrm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivQxtj).visibility = View.GONE
            findViewById<ImageView>(R.id.ivQxtjs).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTszz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTszzs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBczl).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBczls).visibility = View.GONE
            if (userSelectTypes.size != 0) {
                UserSelectTypeStore.userSelectType = userSelectTypes[2]
            }

        }
        // Fourth row: sets type 3 and stores entry 3.
        findViewById<RelativeLayout>(R.id.rlTszz).clickWithTrigger {
            type = 3
            findViewById<ImageView>(R.id.ivMxrms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMxrm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivQxtj).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQxtjs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTszz).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTszzs).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBczl).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBczls).visibility = View.GONE
            if (userSelectTypes.size != 0) {
                if (userSelectTypes.size != 0) {
                    UserSelectTypeStore.userSelectType = userSelectTypes[3]
                }
            }

        }
        // Fifth row: sets type 4 and stores entry 4, the last position used by any row.
        findViewById<RelativeLayout>(R.id.rlBczl).clickWithTrigger {
            type = 4
            findViewById<ImageView>(R.id.ivMxrms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMxrm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssm).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivGssms).visibility = View.GONE
            findViewById<ImageView>(R.id.ivQxtj).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivQxtjs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTszz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTszzs).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBczl).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBczls).visibility = View.VISIBLE
            if (userSelectTypes.size != 0) {
                if (userSelectTypes.size != 0) {
                    UserSelectTypeStore.userSelectType = userSelectTypes[4]
                }
            }

        }

    }


}
