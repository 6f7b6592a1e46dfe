/*
 * Shows the user's recently used items as a list, or an empty-state layout when there are none.
 * The records come from the MyRecent store. They are sorted newest first and cut to one per typeId
 * before the adapter gets them. initView attaches the adapter, wires the back button, then loads
 * the data, and onResume loads it again. Tapping an item sends its typeId and clid to the view
 * model. The observer turns the returned record into a bundle and picks a player or exercise
 * screen from its type.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.gyf.immersionbar.ktx.immersionBar
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.MyRecentAdapter
import com.solnevik.niceday.module_main.viewmodel.MyRecentViewModel

class MyRecentActivity : BaseVmActivity<MyRecentViewModel>() {

    /**
     * Built on first use, which is initRv attaching it to the list; getData and the click handler
     * then share this one instance.
     */
    private val myRecentAdapter by lazy {
        MyRecentAdapter() //最近数据适配器
    }

    override fun viewModelClass(): Class<MyRecentViewModel> {
        return MyRecentViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_my_rencent_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Order matters: the adapter is attached and its listener set before getData fills it, so the
     * first load lands in a list that is already showing.
     */
    override fun initView() {
        super.initView()
        initRv() //初始化Rv
        onClik() //点击事件
        getData()  //获取数据
    }

    private fun getData() {
        // The !! makes a null result from getMyRecent throw NullPointerException rather than fall
        // through to the empty state.
        val myRecentTrue =MyRecent.getMyRecent(this@MyRecentActivity)!!.getquest_true("")
        // Sorted newest first before distinctBy, which keeps the first record per typeId: for (A,
        // joinTime 5) followed by (A, 9), (A, 9) is kept, so the latest use sets the position.
        val list = myRecentTrue.toMutableList().sortedByDescending { it.joinTime }.distinctBy{it.typeId}
        // Both views are set on every call, so a reload after the store empties or fills switches
        // between list and no-data layout correctly.
        if (list.size == 0) {
            findViewById<RecyclerView>(R.id.rvMyRecent).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlNoMyRecentData).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvMyRecent).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlNoMyRecentData).visibility = View.GONE
        }
        for (op in list) {
            Log.e("tag", "===op===="+op.toString())
        }
        // 将去重排序后的数据设置到适配器
        myRecentAdapter.setList(list)
        // This counts the unsorted records deduplicated by typeId, which gives the same size as
        // list.
        Log.e("tag", "===MyLikeActivity===" + myRecentTrue.distinctBy { it.typeId }.size.toString())
        for (record in myRecentTrue) {

        }
    }

    /**
     * Reloads each time the screen returns to the front, so records added while another screen was
     * open appear on return.
     */
    override fun onResume() {
        super.onResume()
        getData() //获取数据
    }

    private fun onClik() {
        //返回
        findViewById<ImageView>(com.solnevik.niceday.module_main.R.id.ivMyRecentFinish).clickWithTrigger {
            finish()
        }
    }

    private fun initRv() {
        //最近数据Rv
        findViewById<RecyclerView>(com.solnevik.niceday.module_main.R.id.rvMyRecent).adapter = myRecentAdapter
        myRecentAdapter.addChildClickViewIds(com.solnevik.niceday.module_main.R.id.clMyLike)
        myRecentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's current data, the deduplicated list from the last
                // getData; a null typeId or clid throws at the !!.
                val item = myRecentAdapter.data[position]
                // The answer arrives through singleSourceByIdLiveData and is handled in observe,
                // not here.
                mViewModel.getSingleSourceByIdData(item.typeId!!, item.clid!!)
            }
        })
    }

    override fun observe() {
        super.observe()
        //根资源id获取创建资源ID
        mViewModel.singleSourceByIdLiveData.observe(this) {
            val resourceId = it.rid
            // Only the first rid entry, as a string, is used to look up the resource; an empty rid
            // fails on the index.
            val data = ResourceBuyIdUtils.getResourceBuyId(resourceId[0].toString())
            val bundle = Bundle()
            bundle.putString("all_seriews_recourse_course", Gson().toJson(data))
            bundle.putString("all_seriews_course", Gson().toJson(it))

            // Routing by type: "9" opens SleepStorePlayerActivity, "10" NatureMusicPlayerActivity,
            // "11" LightMusicSleepPlayerActivity, each with both JSON strings; any other value,
            // say "3", opens TodaySingleExerciseActivity with only the record under
            // today_single_exercise.
            if (it.type == "9") {
                RouteCenter.navigate("/music/SleepStorePlayerActivity", bundle)
            } else if (it.type == "10") {
                RouteCenter.navigate("/music/NatureMusicPlayerActivity", bundle)
            } else if (it.type == "11") {
                RouteCenter.navigate("/music/LightMusicSleepPlayerActivity", bundle)
            } else {
                val bundle1 = Bundle()
                bundle1.putString("today_single_exercise", Gson().toJson(it))
                RouteCenter.navigate("/main/TodaySingleExerciseActivity", bundle1)
            }
        }
    }

    /**
     * The status bar takes the primary color with light icons, and fitsSystemWindows keeps content
     * from drawing under it.
     */
    override fun initImmersionBar() {
        immersionBar {
            statusBarColor(R.color.main_colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }
    }


}
