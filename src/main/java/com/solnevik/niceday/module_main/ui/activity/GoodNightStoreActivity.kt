/*
 * Shows a list of good-night story items supplied by the view model and opens a player for the
 * item the user taps. onCreate fills the header from an optional JSON extra, then sets up the list
 * and the back button. The view model's request starts from initData, and observe passes each list
 * that arrives on goodNightStoreLiveData to the adapter. A tap puts the chosen item, plus a value
 * looked up from its first rid, into a Bundle as JSON. It then routes to one of two player screens
 * by the item's type and closes this screen.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.GoodNightStoreAdapter
import com.solnevik.niceday.module_main.viewmodel.GoodNightStoreViewModel

/**
 * 晚安故事
 */
class GoodNightStoreActivity : BaseVmActivity<GoodNightStoreViewModel>() {
    override fun viewModelClass(): Class<GoodNightStoreViewModel> {
        return GoodNightStoreViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_good_night_store_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header is filled only when the caller passed a HomeSleep as JSON under
        // "goodnightstore"; otherwise the layout's own text stays.
        if (intent.getStringExtra("goodnightstore") != null) {
            val goodNightStore = intent.getStringExtra("goodnightstore")
            val gson = Gson()
            // Gson maps the JSON string onto HomeSleep, and only its name and resmin fill the two
            // header views.
            val bean = gson.fromJson(goodNightStore, HomeSleep::class.java)
            findViewById<TextView>(R.id.tvGoodNightStoreTitle).text = bean.name
            findViewById<TextView>(R.id.tvGoodNightStoreDes).text = bean.resmin
        }
        initRv()
        initOnClick()
    }

    override fun initData() {
        super.initData()
        mViewModel.getGoodNightNightData()
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.ivGoodNightStoreFinish).clickWithTrigger {
            this.finish()
        }
    }

    /**
     * The adapter is built on first use and is shared by initRv and observe, so the list given to
     * setList is the one the click handler indexes by position.
     */
    private val mAdapter by lazy {
        GoodNightStoreAdapter()
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rvGoodNightStore)
        rv.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlBgGoodNightStore)
        mAdapter.setOnItemClickListener { _, view, position ->
            if (FastClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val allClassResource = mAdapter.data[position]
            // Only the first entry of rid is read, so each item is expected to carry at least one.
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId("${allClassResource.rid[0]}")
            val bundle = Bundle()
            // Both values travel as JSON strings under fixed keys, so the receiving screen has to
            // read them back under the same keys.
            bundle.putString("all_seriews_recourse_course", Gson().toJson(resourceBuyId))
            bundle.putString("all_seriews_course", Gson().toJson(allClassResource))
            // Type "9" opens the story player, and any other type falls to the muse music player.
            // Both branches finish this screen after routing, so Back skips past it.
            when (allClassResource.type) {
                "9" -> {
                    RouteCenter.navigate("/music/SleepStorePlayerActivity", bundle)
                    finish()
                }
                else -> {
                    RouteCenter.navigate("/music/SleepMuseMusicPlayerActivity", bundle)
                    finish()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun observe() {
        super.observe()
        mViewModel.goodNightStoreLiveData.observe(this) {
            // Each emission replaces the adapter's whole list.
            mAdapter.setList(it)
        }
    }
}
