/*
 * Shows a list of sleep meditation items and opens a detail screen for the tapped one. onCreate
 * attaches the adapter and the tap handler before asking SleepMuseViewModel for data, and
 * observe() pushes each list emitted by sleepMuseLiveData into the adapter. A tap logs an event
 * carrying the item name, turns the whole item into JSON and routes to SleepMuseDetailActivity
 * under the key "all_class_resource".
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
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
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.SleepMuseAdapter
import com.solnevik.niceday.module_main.viewmodel.SleepMuseViewModel

class SleepMuseActivity : BaseVmActivity<SleepMuseViewModel>() {
    override fun viewModelClass(): Class<SleepMuseViewModel> {
        return SleepMuseViewModel::class.java
    }

    /**
     * Created on first use in initRv; observe() fills the same instance, so the list and the tap
     * handler share one data source.
     */
    private val mAdapter by lazy { SleepMuseAdapter() }
    override fun layoutRes(): Int {
        return R.layout.main_sleep_muse_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initRv()
        initClick()
        // The result comes back through sleepMuseLiveData; the adapter is already attached, so
        // rows appear as soon as the list arrives.
        mViewModel.getSleepMuseData()
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rvSleepMuse)
        rv.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.clSleepMuseDetails)
        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Taps for which FastClickUtils.isFastClick returns true are ignored.
                if (!FastClickUtils.isFastClick()) {
                    // position indexes the list most recently given to setList.
                    val data = mAdapter.data[position]
                    val textMap = mutableMapOf<String, Any>();
                    textMap.put("name", data.name)
                    YouMengUtils.toEventBurialPoint(
                        this@SleepMuseActivity, "Sleep.Meditaion", textMap
                    )
                    val bundle = Bundle()
                    // The detail screen reads this same key and parses the string back into
                    // AllClassResource with Gson, so the item's field names must match that class.
                    val dataStr = Gson().toJson(data)
                    bundle.putString("all_class_resource",dataStr)
                    RouteCenter.navigate("/main/SleepMuseDetailActivity", bundle)

                }}
        })


    }

    private fun initClick() {
        findViewById<ImageView>(R.id.ivSleepMuseFinish).clickWithTrigger {
            finish()
        }
    }

    override fun observe() {
        super.observe()


        mViewModel.sleepMuseLiveData.observe(this){

            // setList replaces the adapter contents with each emitted list.
            mAdapter.setList(it)
        }
    }
}
