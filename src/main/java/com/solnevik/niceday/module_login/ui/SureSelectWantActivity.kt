/*
 * Shows a summary of the practice type held in UserSelectTypeStore.userSelectType and lets the
 * user go back or continue. initView copies five text fields of that selection into the layout and
 * picks a set of three local icons from its name. onClick wires the back button to finish and the
 * continue button to the "/login/FininalUserWantSelectActivity" route.
 */
package com.solnevik.niceday.module_login.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.store.UserSelectTypeStore
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.module_login.R

class SureSelectWantActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.login_sure_select_want_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        onClick()
    }

    /**
     * The continue action does not finish this activity, so returning from the next screen lands
     * here again.
     */
    private fun onClick() {
        findViewById<TextView>(R.id.tvSureTypeBack).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tvSureToTry).clickWithTrigger {
            RouteCenter.navigate("/login/FininalUserWantSelectActivity")
        }
    }

    private fun initView() {
        // With no stored selection, nothing is filled in and the layout's own texts and images
        // stay.
        if (UserSelectTypeStore.userSelectType != null) {
            // The fields do not map to the views in order: resmin_1 goes to the top details, res_1
            // and res_2 to the two titles, and resmin_2 and resmin_3 to the two detail lines.
            findViewById<TextView>(R.id.tvTypeTopDetails).text =
                UserSelectTypeStore.userSelectType!!.resmin_1
            findViewById<TextView>(R.id.tvTypeBotTitleOne).text =
                UserSelectTypeStore.userSelectType!!.res_1
            findViewById<TextView>(R.id.tvTypeBotTitleTwo).text =
                UserSelectTypeStore.userSelectType!!.res_2
            findViewById<TextView>(R.id.tvTypeBotDetailsOne).text =
                UserSelectTypeStore.userSelectType!!.resmin_2
            findViewById<TextView>(R.id.tvTypeBotDetailsTwo).text =
                UserSelectTypeStore.userSelectType!!.resmin_3
            // Matches name by exact string against five fixed values; any other name still sets
            // the texts but leaves the three icons at their layout defaults. Each case loads the
            // main icon plus its _one and _two variants, e.g. "改善睡眠" loads ic_sure_gssm,
            // ic_sure_gssm_one and ic_sure_gssm_two.
            when (UserSelectTypeStore.userSelectType!!.name) {
                "冥想入门" -> {
                    findViewById<ImageView>(R.id.ivTypeIcon).loadLocalUri(R.mipmap.ic_sure_csmx)
                    findViewById<ImageView>(R.id.ivTypeIconOne).loadLocalUri(R.mipmap.ic_sure_csmx_one)
                    findViewById<ImageView>(R.id.ivTypeIconTwo).loadLocalUri(R.mipmap.ic_sure_csmx_two)
                }
                "情绪调节" -> {
                    findViewById<ImageView>(R.id.ivTypeIcon).loadLocalUri(R.mipmap.ic_sure_qxtj)
                    findViewById<ImageView>(R.id.ivTypeIconOne).loadLocalUri(R.mipmap.ic_sure_qxtj_one)
                    findViewById<ImageView>(R.id.ivTypeIconTwo).loadLocalUri(R.mipmap.ic_sure_qxtj_two)
                }
                "提升专注" -> {
                    findViewById<ImageView>(R.id.ivTypeIcon).loadLocalUri(R.mipmap.ic_sure_tszh)
                    findViewById<ImageView>(R.id.ivTypeIconOne).loadLocalUri(R.mipmap.ic_sure_tszh_one)
                    findViewById<ImageView>(R.id.ivTypeIconTwo).loadLocalUri(R.mipmap.ic_sure_tszh_two)
                }
                "改善睡眠" -> {
                    findViewById<ImageView>(R.id.ivTypeIcon).loadLocalUri(R.mipmap.ic_sure_gssm)
                    findViewById<ImageView>(R.id.ivTypeIconOne).loadLocalUri(R.mipmap.ic_sure_gssm_one)
                    findViewById<ImageView>(R.id.ivTypeIconTwo).loadLocalUri(R.mipmap.ic_sure_gssm_two)
                }
                "自律养成" -> {
                    findViewById<ImageView>(R.id.ivTypeIcon).loadLocalUri(R.mipmap.ic_sure_bczl)
                    findViewById<ImageView>(R.id.ivTypeIconOne).loadLocalUri(R.mipmap.ic_sure_bczl_one)
                    findViewById<ImageView>(R.id.ivTypeIconTwo).loadLocalUri(R.mipmap.ic_sure_bczl_two)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

}
