/*
 * Shows the user's liked items from local MyLike storage as a list, one entry per typeId with the
 * newest first, or an empty-state layout when there are none. initView binds the adapter and back
 * button and loads the list, and onResume loads it again each time the screen resumes. Tapping a
 * row sends that row's typeId to the view model. observe receives the looked-up source and opens a
 * player or course screen chosen by its series and type strings.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.MyLikeAdapter
import com.solnevik.niceday.module_main.viewmodel.MyLikeViewModel

/**
 * 首页-我的-Like
 */
class MyLikeActivity : BaseVmActivity<MyLikeViewModel>() {
    override fun viewModelClass(): Class<MyLikeViewModel> {
        return MyLikeViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_my_like_activity
    }
    /**
     * Created lazily on first access in initRv; getData refills this one instance on every call.
     */
    private val myLikeAdapter by lazy {
        MyLikeAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        initRv()
        onClik()
        getData()

    }

    private fun getData() {
        // The !! throws a NullPointerException if getMyLike returns null.
        val myLike = MyLike.getMyLike(this)!!
        val myLikes = myLike.getquest_true("")
        // one entry per typeId, newest first
        val distinctList = myLikes.sortedByDescending { it.joinTime }.distinctBy { it.typeId }
        // Sorted by joinTime first, so distinctBy keeps the newest entry per typeId. Example:
        // [A(type 1, t5), B(type 1, t9), C(type 2, t7)] becomes [B, C].
        val sortedList = distinctList.toMutableList().sortedByDescending {
            it.joinTime
        }
        // With no entries, the list is hidden and rlNoMyLikeData is shown; otherwise it is the
        // reverse.
        if (sortedList.size == 0) {
            findViewById<RecyclerView>(R.id.rvMyLike).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlNoMyLikeData).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvMyLike).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlNoMyLikeData).visibility = View.GONE
        }

        // setList replaces the adapter's data, so reloading from onResume does not stack duplicate
        // rows.
        myLikeAdapter.setList(sortedList)
        Log.e("tag", "===MyLikeActivity===" + sortedList.size)
        sortedList.forEach {
            Log.e("tag", "===MyLikeActivity==getquestTrue=" + it.e_id + "==" + it.name)
        }
    }

    private fun onClik() {
        findViewById<ImageView>(R.id.ivMyLikeFinish).clickWithTrigger {
            finish()
        }

    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvMyLike).adapter = myLikeAdapter
        myLikeAdapter.addChildClickViewIds(R.id.clMyLike)
        // Only the typeId of the tapped entry is used; the result comes back through
        // singleSourceByIdLiveData and is handled in observe.
        myLikeAdapter.setOnItemClickListener { _, _, i ->
            val dataBean = myLikeAdapter.data[i]
            mViewModel.getSingleSourceByIdData(dataBean.typeId)
        }

    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun observe() {
        super.observe()
        // Routing: series "0" with type "9", "10" or "11" opens a music player, and any other type
        // opens TodaySingleExerciseActivity. Series "1" with type "3" or "7" opens
        // SleepSeriesCoursesActivity, and other types open NormalSeriesCoursesActivity. A null
        // value or any other series opens nothing.
        mViewModel.singleSourceByIdLiveData.observe(this) {
            if (it != null) {
                if (it.series == "0") {
                    // Uses only the first rid, round-tripped through Int, so "07" becomes "7". An
                    // empty rid list or non-numeric text throws here.
                    val recourseData =
                        ResourceBuyIdUtils.getResourceBuyId(it.rid[0].toInt().toString())
                    val bundle = Bundle()
                    bundle.putString("all_seriews_recourse_course", Gson().toJson(recourseData))
                    bundle.putString("all_seriews_course", Gson().toJson(it))
                    if (it.type == "9") {
                        RouteCenter.navigate("/music/SleepStorePlayerActivity",bundle)
                    }else if (it.type == "10") {
                        RouteCenter.navigate("/music/NatureMusicPlayerActivity",bundle)
                    }else if (it.type == "11") {
                        RouteCenter.navigate("/music/LightMusicSleepPlayerActivity",bundle)
                    }else{
                        // This branch sends a fresh bundle holding only the item JSON under
                        // today_single_exercise, not the two keys set above.
                        val bundle = Bundle()
                        bundle.putString("today_single_exercise", Gson().toJson(it))
                        RouteCenter.navigate("/main/TodaySingleExerciseActivity",bundle)
                    }
                }else if (it.series == "1"){
                    if (it.type == "3" || it.type == "7"){
                        // Maps the response into HomeSleep: clid fills slid, tempname is empty,
                        // and time must be integer text or toInt throws NumberFormatException.
                        val homeSleep = HomeSleep(
                            illid =  it.illid,
                            name = it.name,
                            resmin = it.resmin,
                            series = it.series,
                            slid = it.clid,
                            tempname = "",
                            times = it.time.toInt(),
                            type = it.type,
                            typeid = it.typeid
                        )
                        val bundle = Bundle()
                        bundle.putString("normal_series_courses", Gson().toJson(homeSleep))
                        RouteCenter.navigate("/main/SleepSeriesCoursesActivity", bundle)
                    }else{
                        // Same mapping as the type "3"/"7" branch; only the destination route
                        // differs.
                        val homeSleep = HomeSleep(
                            illid =  it.illid,
                            name = it.name,
                            resmin = it.resmin,
                            series = it.series,
                            slid = it.clid,
                            tempname = "",
                            times = it.time.toInt(),
                            type = it.type,
                            typeid = it.typeid
                        )
                        val bundle = Bundle()
                        bundle.putString("normal_series_courses", Gson().toJson(homeSleep))
                        RouteCenter.navigate("/main/NormalSeriesCoursesActivity", bundle)
                    }
                }

            }
        }
    }
    /**
     * Primary-colored status bar with light icons, and the content is kept out from under the
     * system bars.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
