/*
 * Shows two lists, nature sounds and light music, each filled when the view model publishes data
 * on its LiveData. onCreate attaches the adapters first and then asks the view model for both data
 * sets. Tapping an item looks up a resource by the first entry of its rid. The item and that
 * resource are written as JSON into a Bundle, and the item's type string picks one of three player
 * routes. The lazy adapters are single instances shared by the RecyclerViews, the click handlers
 * and the observers, which all index the same data list.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.LightMusicAdapter
import com.solnevik.niceday.module_main.adapter.NatureSoundsListenningAdapter
import com.solnevik.niceday.module_main.viewmodel.RelaxListenningViewModel

/**
 *  description：舒缓聆听类
 */
class RelaxListeningActitity : BaseVmActivity<RelaxListenningViewModel>() {

    //自然雾弥
    val mNatureSoundsStoreAdapter: NatureSoundsListenningAdapter by lazy {
        // Created on first access, so the RecyclerView, the click handler and the observer all use
        // this one instance.
        NatureSoundsListenningAdapter()
    }

    //轻松乐曲
    val mLightMusicAdapter:LightMusicAdapter by lazy {
         LightMusicAdapter()
    }

    override fun viewModelClass(): Class<RelaxListenningViewModel> {
        return RelaxListenningViewModel::class.java
    }


    override  fun layoutRes(): Int =R.layout.main_relax_listing_activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapters are attached to their lists before any data is requested, so each setList
        // from the observers lands in an adapter that is already shown.
        initRv()
        mViewModel.getLightMusicData()
        mViewModel.getNatureSoundsData()
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivRelaxListingFinish).clickWithTrigger {
            finish()
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvNatureSurrounds).apply {
            adapter = mNatureSoundsStoreAdapter
            mNatureSoundsStoreAdapter.apply {
                addChildClickViewIds(R.id.rlBgNatureSounds)
                setOnItemClickListener(object :OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Taps that FastClickUtils reports as too quick are ignored, which keeps a
                    // double tap from opening the player twice.
                    if(!FastClickUtils.isFastClick()){
                        val mOneItem = mNatureSoundsStoreAdapter.data[position]
                        // Only the first rid entry is used, and its toString form is the key for
                        // the resource lookup.
                        val naturemuscRes = mOneItem.rid[0]
                        val resursesBuyCourses = ResourceBuyIdUtils.getResourceBuyId(naturemuscRes.toString())
                        val bundle = Bundle()
                        // Gson writes a null lookup result as the JSON text "null", so the player
                        // always receives both keys.
                        bundle.putString("all_seriews_recourse_course", Gson().toJson(resursesBuyCourses))
                        bundle.putString("all_seriews_course", Gson().toJson(mOneItem))
                        // Types "9", "10" and "11" each open a different player, and any other
                        // type does nothing on tap.
                        if (mOneItem.type== "9"){//睡眠商店
                            RouteCenter.navigate("/music/SleepStorePlayerActivity",bundle)
                        }else if(mOneItem.type== "10"){//大自然
                            RouteCenter.navigate("/music/NatureMusicPlayerActivity",bundle)
                        }else if(mOneItem.type== "11"){//轻音乐
                            RouteCenter.navigate("/music/LightMusicPlayerActivity",bundle)
                        }
                      }
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.rvLightMusic).apply {
            adapter = mLightMusicAdapter
            mLightMusicAdapter.apply {
                addChildClickViewIds(R.id.rlBgLightMusic)
                setOnItemClickListener(object :OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // The routing matches the nature sounds list, but this handler has no
                        // fast-click check, so each tap navigates.
                        val mOneItem = mLightMusicAdapter.data[position]
                        val naturemuscRes = mOneItem.rid[0]
                        val resursesBuyCourses = ResourceBuyIdUtils.getResourceBuyId(naturemuscRes.toString())
                        val bundle = Bundle()
                        bundle.putString("all_seriews_recourse_course", Gson().toJson(resursesBuyCourses))
                        bundle.putString("all_seriews_course", Gson().toJson(mOneItem))
                        if (mOneItem.type== "9"){//睡眠商店
                            RouteCenter.navigate("/music/SleepStorePlayerActivity",bundle)
                        }else if(mOneItem.type== "10"){//大自然
                            RouteCenter.navigate("/music/NatureMusicPlayerActivity",bundle)
                        }else if(mOneItem.type== "11"){//轻音乐
                            RouteCenter.navigate("/music/LightMusicPlayerActivity",bundle)
                        }
                    }
                })
            }
        }
    }


    override fun observe() {
        super.observe()
        with(mViewModel){
            // Observing with the activity as lifecycle owner delivers updates only while the
            // screen is active.
            lightMusicLiveData.observe(this@RelaxListeningActitity){
                Log.e("tag", "===lightMusicLiveData====${it.toString()}")
                // setList replaces the adapter's data, so the positions used by the click handler
                // always refer to the latest list.
                mLightMusicAdapter.setList(it)
            }
            natureSoundsLiveData.observe(this@RelaxListeningActitity){
                mNatureSoundsStoreAdapter.setList(it)
            }
        }
    }



}
