/*
 * Lists nature sounds and opens a player for the one tapped. onCreate fills the header from an
 * optional JSON extra, sets up the list and back button, then asks the view model for the sounds.
 * The observer replaces the adapter's list on each result. A tap that passes the fast-click check
 * packs the item and the resource found from its first rid into a bundle, then routes to a player
 * screen by the item's type.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.NatureSoundsAdapter
import com.solnevik.niceday.module_main.viewmodel.NatureSoundsViewModel

/**
 * 大自然音界面
 */
class NatureSoundActivity : BaseVmActivity<NatureSoundsViewModel>() {


    /**
     * Created lazily on first access in initRv; the observer and the click handler share this
     * instance.
     */
    private val mAdapter by lazy {
        NatureSoundsAdapter()
    }

    override fun viewModelClass(): Class<NatureSoundsViewModel> {
        return NatureSoundsViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_nature_sound_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the title and description keep what the layout sets; with it, the
        // JSON is parsed as HomeSleep and its name and resmin fill them.
        if (intent.getStringExtra("nature_sound") != null) {
            val stringExtra = intent.getStringExtra("nature_sound")
            val homeSleepData = Gson().fromJson(stringExtra, HomeSleep::class.java)
            findViewById<TextView>(R.id.tvNatureSurroundsTitle).text = homeSleepData.name
            findViewById<TextView>(R.id.tvNatureSurroundsDes).text = homeSleepData.resmin
        }
        // The list and its click handler are set up before the request, which is made again
        // whenever onCreate runs, including on recreation.
        initRv()
        initOnClick()
        //获取大自然音数据
        mViewModel.getNatureSoundsData()
    }

    private fun initOnClick() {
        //返回
        findViewById<ImageView>(R.id.ivNatureSurroundsFinish).clickWithTrigger {
            finish()
        }
    }

    private fun initRv() {
        //大自然音数据Rv
        findViewById<RecyclerView>(R.id.rvNatureSurrounds).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.rlBgNatureSounds)
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Taps for which FastClickUtils.isFastClick() returns true are ignored, so rapid
                // repeats do not open several players.
                if (!FastClickUtils.isFastClick()) {
                    val item = mAdapter.data[position]
                    val resourceId = item.rid
                    // Only the first rid entry, as a string, is used for the lookup; an empty rid
                    // fails on the index.
                    val data = ResourceBuyIdUtils.getResourceBuyId(resourceId[0].toString())
                    val bundle = Bundle()
                    bundle.putString("all_seriews_recourse_course", Gson().toJson(data))
                    bundle.putString("all_seriews_course", Gson().toJson(item))

                    // For example, type "10" opens NatureMusicPlayerActivity and "11" opens
                    // LightMusicPlayerActivity; a type such as "5" matches no branch, and the tap
                    // does nothing even though the bundle was built.
                    if (item.type == "9") {
                        RouteCenter.navigate("/music/SleepStorePlayerActivity", bundle)
                    } else if (item.type == "10") {
                        RouteCenter.navigate("/music/NatureMusicPlayerActivity", bundle)
                    } else if (item.type == "11") {
                        RouteCenter.navigate("/music/LightMusicPlayerActivity", bundle)
                    }

                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

    }

    override fun observe() {
        super.observe()
        // Each emission replaces the adapter's whole list, so repeated loads do not append
        // duplicates.
        mViewModel.natureSoundsLiveData.observe(this) {
            Log.e("tag", "===lightMusicLiveData====" + it.toString())
            mAdapter.setList(it)
        }
    }
}
