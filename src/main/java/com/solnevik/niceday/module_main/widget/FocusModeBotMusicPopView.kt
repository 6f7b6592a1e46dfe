/*
 * Bottom popup that lists focus-mode music read from the bundled class_temp.json asset and reports
 * the user's pick over LiveEventBus. onCreate first wires both RecyclerViews to their adapters,
 * then loads the filtered resources into both. The two lists share one selection: a tap marks that
 * row in its own adapter, clears the mark in the other, and posts the item's purchase-id lookup on
 * "focusModeMusic".
 */
package com.solnevik.niceday.module_main.widget

import android.media.MediaPlayer
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.ForcusMusicAdapter
import com.solnevik.niceday.module_main.adapter.RecentForcusMusicAdapter
import kotlinx.android.synthetic.main.main_focus_mode_music_pop.view.*

class FocusModeBotMusicPopView(val activity: BaseActivity,var mPlayer: MediaPlayer) : BottomPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return R.layout.main_focus_mode_music_pop
    }
    override fun onCreate() {
        super.onCreate()
        // The adapters are attached before loading, so setList fills lists that are already bound
        // to their views.
        initView()
        onClick()
        getRecentFocusMusic()
        getAllFocusMusic()
    }

    // Created on first use in initView. Both adapters live as long as the popup and receive the
    // same list.
    private val mAdapter by lazy {
        ForcusMusicAdapter()
    }
    private val recentAdapter by lazy {
        RecentForcusMusicAdapter()
    }
    private fun getAllFocusMusic(){
        // Reads the asset as text. A null result skips parsing, and both adapters are then given
        // an empty list.
        var data = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        val selected: MutableList<AllClassResource> = mutableListOf()
        if(data!=null){
            // The asset must hold a JSON array at top level; otherwise asJsonArray throws and
            // onCreate fails.
            var json = JsonParser.parseString(data).asJsonArray
            var beans = Gson().fromJson(json, Array<AllClassResource>::class.java).asList().toMutableList()
            // keep only resources of type "10"
            for (data in beans){
                if(data.type.equals("10")){
                    selected.add(data)
                }
            }
        }
        // Both lists show identical items, so the same entry can be picked from either one.
        mAdapter.setList(selected)
        recentAdapter.setList(selected)
    }
    private fun initView() {
        // mAdapter backs rvRecentFocusMusic, while recentAdapter backs rvFocusMusic below.
        rvRecentFocusMusic.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.llFocusMusic)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val allClassResource = mAdapter.data[position]
            // Only the first rid is used, and an item with an empty rid would throw an index
            // exception here.
            val resourceId = allClassResource.rid[0]
            Log.e("tag","=addChildClickViewIds==natureMusic==="+resourceId)
            val releResourceId = ResourceBuyIdUtils.getResourceBuyId(resourceId.toString())
            Log.e("tag","=addChildClickViewIds==resourceBuyId==="+releResourceId)
            // Sets this adapter's clicked id to the row's typeid and clears the other adapter with
            // an empty id, so only one list shows a selection. A full redraw refreshes each list.
            mAdapter!!.setClicId(allClassResource.typeid)
            mAdapter!!.notifyDataSetChanged()
            recentAdapter!!.setClicId("")
            recentAdapter!!.notifyDataSetChanged()
            // Observers of "focusModeMusic" receive the looked-up purchase resource, not the row
            // itself.
            LiveEventBus.get<AllLocalResources?>("focusModeMusic").post(releResourceId)
        }

        rvFocusMusic.adapter = recentAdapter
        recentAdapter.addChildClickViewIds(R.id.llFocusMusic)
        // Mirrors the handler above with the two adapters' roles swapped, and posts the same
        // event.
        recentAdapter.setOnItemClickListener { adapter, view, position ->
            val allClassResource = recentAdapter.data[position]
            val resourceId = allClassResource.rid[0]
            val releResourceId = ResourceBuyIdUtils.getResourceBuyId(resourceId.toString())

            mAdapter!!.setClicId("")
            mAdapter!!.notifyDataSetChanged()
            recentAdapter!!.setClicId(allClassResource.typeid)
            recentAdapter!!.notifyDataSetChanged()
            LiveEventBus.get<AllLocalResources?>("focusModeMusic").post(releResourceId)
        }
    }

    private fun onClick() {
        // This handler does not call dismiss; closing is left to whoever observes "isClosedFocus".
        ivFocusMusicBack.clickWithTrigger {
            LiveEventBus.get<Boolean>("isClosedFocus").post(true)
        }
    }

    private fun getRecentFocusMusic(){
    }

}
