/*
 * Lists light music items from LightMusicViewModel and opens a matching player when one is tapped.
 * onCreate fills the header from an optional "light_music" JSON extra and sets up the list and
 * back button. It then starts the data request itself, so one request goes out per onCreate.
 * observe hands each list from lightMusicLiveData to the adapter. A tap builds the same two-key
 * Bundle as the good-night screen and routes by the item's type, but it leaves this screen open
 * underneath.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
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
import com.solnevik.niceday.module_main.adapter.LightMusicAdapter
import com.solnevik.niceday.module_main.viewmodel.LightMusicViewModel

/**
 * 轻音乐界面
 */
class LightMusicActivity : BaseVmActivity<LightMusicViewModel>() {
    override fun viewModelClass(): Class<LightMusicViewModel> {
        return LightMusicViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_light_music_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is absent, the header keeps the layout's own text; otherwise the parsed
        // HomeSleep's name and resmin replace it.
        if (intent.getStringExtra("light_music") != null) {
            val lightMusic = intent.getStringExtra("light_music")
            val gson = Gson()
            val bean = gson.fromJson(lightMusic, HomeSleep::class.java)
            findViewById<TextView>(R.id.tvLightMusicTitle).text = bean.name
            findViewById<TextView>(R.id.tvLightMusicDes).text = bean.resmin
        }
        initRv()
        initOnClick()
        mViewModel.getLightMusicData()
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.ivLightMusicFinish).clickWithTrigger {
            finish()
        }
    }

    private val mAdapter by lazy {
        LightMusicAdapter()
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rvLightMusic)
        rv.adapter = mAdapter

        mAdapter.addChildClickViewIds(R.id.rlBgLightMusic)
        mAdapter.setOnItemClickListener { _, view, position ->
            if (FastClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val allClassResource = mAdapter.data[position]
            // Only the first rid entry is used, so each item is expected to have at least one.
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId("${allClassResource.rid[0]}")

            val bundle = Bundle()
            bundle.putString("all_seriews_recourse_course", Gson().toJson(resourceBuyId))
            bundle.putString("all_seriews_course", Gson().toJson(allClassResource))

            // Other types open no player
            when (allClassResource.type) {
                "9" -> {
                    RouteCenter.navigate("/music/SleepStorePlayerActivity", bundle)
                }
                "10" -> {
                    RouteCenter.navigate("/music/NatureMusicPlayerActivity", bundle)
                }
                "11" -> {
                    RouteCenter.navigate("/music/LightMusicSleepPlayerActivity", bundle)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun observe() {
        super.observe()
        mViewModel.lightMusicLiveData.observe(this) {
            Log.e("tag", "===lightMusicLiveData====" + it.toString())
            // setList replaces the adapter's contents with each new list rather than appending to
            // them.
            mAdapter.setList(it)
        }
    }
}
