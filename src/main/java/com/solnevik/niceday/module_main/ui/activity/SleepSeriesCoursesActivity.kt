/*
 * Shows one sleep series: the home entry arrives as JSON in the normal_series_courses extra, and
 * its fields drive a header background, two like checkboxes backed by MyLike, header texts and a
 * per-day course list. The texts and list come from the bundled asset files me_temp.json and
 * class_temp.json, and are reloaded on every onResume. Each day's lock state comes from MyRecent
 * play history, so a day opens only once the day before it has been played. Tapping an open day
 * packs it and its purchase resource into a bundle for the music player route.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.SleepSeriesCourseAdapter
import com.solnevik.niceday.module_main.viewmodel.GoodNightStoreViewModel

class SleepSeriesCoursesActivity : BaseVmActivity<GoodNightStoreViewModel>() {

    /**
     * Created on first use; initRv attaches it to the list and getAllTimeNormalSeriesCourse
     * replaces its contents on each reload.
     */
    private val mAdapter by lazy {
        SleepSeriesCourseAdapter()
    }

    override fun viewModelClass(): Class<GoodNightStoreViewModel> =
        GoodNightStoreViewModel::class.java

    override fun layoutRes(): Int = R.layout.main_sleep_series_coursees_activity

    /**
     * Set only in onCreate from the intent extra; onResume and both like listeners read it with
     * !!.
     */
    var homeSleep: HomeSleep? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("normal_series_courses") != null) {
            val normal_series_courses = intent.getStringExtra("normal_series_courses")
            homeSleep = Gson().fromJson(normal_series_courses, HomeSleep::class.java)
            Log.e("tag", "===NormalSeriesCoursesActivity==homeSleep==" + homeSleep)
            // The lookup key is the entry's illid; when it yields null the apply block is skipped
            // and the header keeps its layout background.
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(homeSleep!!.illid)
            resourceBuyId?.apply {
                // The header image name is the last path segment of des, cut at its first dot:
                // "img/sleep/bg_night.png" gives "bg_night", and a segment with no dot is used
                // whole.
                val des: List<String> = this.des.split("/")
                var desCno = ""
                if (des[des.size - 1].contains(".")) {
                    desCno = des[des.size - 1].substring(0,des[des.size - 1].indexOf("."))
                } else {
                    desCno = des[des.size - 1]
                }
                findViewById<FrameLayout>(R.id.flSleepMuse).setBackgroundResource(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        desCno
                    )
                )
            }
            // A non-empty result from getis_like for this typeid means the series is liked. Both
            // boxes are set here, before initOnClick adds their listeners, so this initial state
            // does not trigger an insert or delete.
            var isLikeList = MyLike.getMyLike(this)!!.getis_like(homeSleep!!.typeid)
            findViewById<CheckBox>(R.id.cbSleepSeriesCourse).setChecked(isLikeList.isNotEmpty())
            findViewById<CheckBox>(R.id.cbAfterLike).setChecked(isLikeList.isNotEmpty())
            getAllSeriesCourseData(homeSleep!!.typeid)
            getAllTimeNormalSeriesCourse(homeSleep!!.typeid)
        }
        initRv()
        initOnClick()
    }


    override fun onResume() {
        super.onResume()
        // Rebuilding the list here picks up plays recorded in MyRecent while the player was open,
        // so the next day unlocks on return.
        getAllSeriesCourseData(homeSleep!!.typeid)
        getAllTimeNormalSeriesCourse(homeSleep!!.typeid)
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.ivNormalSeriesCourseFinish).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.ivAfterFinish).clickWithTrigger {
            finish()
        }
        // Checking inserts a MyLikeBean keyed by typeid.toLong(), so typeid must parse as a Long;
        // unchecking deletes a bean built from the same fields. Toggling this box does not update
        // cbSleepSeriesCourse.
        findViewById<CheckBox>(R.id.cbAfterLike).setOnCheckedChangeListener { buttonView, isChecked ->
            val currentTimeMillis = System.currentTimeMillis()
            if (isChecked) {
                MyLike.getMyLike(this)!!.getinsert(
                    MyLikeBean(
                        homeSleep!!.typeid.toLong(),
                        homeSleep!!.typeid,
                        homeSleep!!.name,
                        homeSleep!!.resmin,
                        homeSleep!!.times.toString(),
                        homeSleep!!.illid,
                        homeSleep!!.series,
                        homeSleep!!.type,
                        "",
                        homeSleep!!.resmin,
                        currentTimeMillis
                    )
                )
            } else {
                MyLike.getMyLike(this)!!.getdelet(
                    MyLikeBean(
                        homeSleep!!.typeid.toLong(),
                        homeSleep!!.typeid,
                        homeSleep!!.name,
                        homeSleep!!.resmin,
                        homeSleep!!.times.toString(),
                        homeSleep!!.illid,
                        homeSleep!!.series,
                        homeSleep!!.type,
                        "",
                        homeSleep!!.resmin,
                        currentTimeMillis
                    )
                )
            }
        }
        // Same insert and delete as cbAfterLike, on the other like box; the two boxes are not kept
        // in sync with each other.
        findViewById<CheckBox>(R.id.cbSleepSeriesCourse).setOnCheckedChangeListener { buttonView, isChecked ->
            val currentTimeMillis = System.currentTimeMillis()
            if (isChecked){
                MyLike.getMyLike(this)!!.getinsert(
                    MyLikeBean(
                        homeSleep!!.typeid.toLong(),
                        homeSleep!!.typeid,
                        homeSleep!!.name,
                        homeSleep!!.resmin,
                        homeSleep!!.times.toString(),
                        homeSleep!!.illid,
                        homeSleep!!.series,
                        homeSleep!!.type,
                        "",
                        homeSleep!!.resmin,
                        currentTimeMillis
                    )
                )
            }else{
                MyLike.getMyLike(this)!!.getdelet(
                    MyLikeBean(
                        homeSleep!!.typeid.toLong(),
                        homeSleep!!.typeid,
                        homeSleep!!.name,
                        homeSleep!!.resmin,
                        homeSleep!!.times.toString(),
                        homeSleep!!.illid,
                        homeSleep!!.series,
                        homeSleep!!.type,
                        "",
                        homeSleep!!.resmin,
                        currentTimeMillis
                    )
                )
            }
        }
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rvHorDay)

        rv.adapter = mAdapter.apply {
            addChildClickViewIds(R.id.rlNormalSeriesCoures)
            setOnItemClickListener { adapter, view, position ->
                val allClassResource = data[position]
                Log.e("tag","=====allClassResource.museState====="+allClassResource.museState)
                // A museState of 0 marks a locked day, and the toast tells the user to unlock the
                // previous day's course first.
                if (allClassResource.museState==0){
                    showErrorToast(
                        "请先解锁前一天的课程！"
                    )
                }else{
                    val bundle = Bundle()
                    // The first rid element, converted to an Int and back to text, is the
                    // purchase-resource key; an empty rid list or a non-numeric element throws
                    // here.
                    val all_seriews_recourse_course = Gson().toJson(ResourceBuyIdUtils.getResourceBuyId(allClassResource.rid[0].toInt().toString()))
                    val all_seriews_course = Gson().toJson(allClassResource);
                    bundle.putString("all_seriews_recourse_course", all_seriews_recourse_course);
                    bundle.putString("all_seriews_course", all_seriews_course);
                    // The player reads both JSON strings under these two keys.
                    RouteCenter.navigate("/music/MuseMusicPlayerActivity", bundle)
                }
            }
        }
    }

    private fun getAllSeriesCourseData(typeid: String) {
        // When the asset cannot be read nothing is updated. Every SeriesCourses entry with a
        // matching typeid writes the four texts, so if several match, the last one wins.
        val json = AssetsJsonUtils().getJson("me_temp.json", Utils.getApp())
        if (json != null) {
            val jsonArray = JsonParser.parseString(json).asJsonArray
            val myReview = Gson().fromJson(jsonArray, Array<SeriesCourses>::class.java)
            myReview.toMutableList().forEach {
                if (it.typeid==typeid){
                    // times of 7 shows "7天课程".
                    findViewById<TextView>(R.id.tvNormalSeriesCourseTime).setText(it.times.toString() +"天课程")
                    findViewById<TextView>(R.id.tvNormalSeriesCourseTitle).setText(it.name)
                    findViewById<TextView>(R.id.tvfaterTitleName).setText(it.name)
                    findViewById<TextView>(R.id.tvNormalSeriesCourseDes).setText(it.resmin)
                }
            }
        }
    }

    /**
     * Builds the day list from class_temp.json, keeping only entries whose series is "1" and whose
     * typeid matches, in asset order.
     */
    private fun getAllTimeNormalSeriesCourse(typeid: String) {
        val list = mutableListOf<AllClassResource>()
        val recourseArray = mutableListOf<AllClassResource>()
        val json = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        if (json != null) {
            val jsonArray = JsonParser.parseString(json).asJsonArray
            val normarArray = Gson().fromJson(jsonArray, Array<AllClassResource>::class.java)
            normarArray.toMutableList().forEach {
                if (it.series == "1" && it.typeid==typeid) {
                    list.add(it)
                }
            }
            // museState: 2 = played, 1 = unlocked, 0 = locked until the previous day has been played
            list.forEachIndexed(object : Function2<Int, AllClassResource, Unit> {
                override fun invoke(index: Int, recourse: AllClassResource) {
                    // The first day is never locked: 2 if MyRecent has a play for its typeid and
                    // clid, otherwise 1.
                    if (index == 0) {
                        if (MyRecent.getMyRecent(this@SleepSeriesCoursesActivity)!!
                                .getis_like(recourse.typeid, recourse.clid).size != 0
                        ) {
                            recourseArray.add(recourse.copy(museState = 2))
                        } else {
                            recourseArray.add(recourse.copy(museState = 1))
                        }
                    } else {
                        // A later day that has been played is 2 even when an earlier day was not
                        // played.
                        if (MyRecent.getMyRecent(this@SleepSeriesCoursesActivity)!!
                                .getis_like(recourse.typeid, recourse.clid).size != 0
                        ) {
                            recourseArray.add(recourse.copy(museState = 2))
                        } else {
                            // Each index appends exactly one element, so index - 1 is always the
                            // previous day. Unplayed days A, B, C with A played give 2, 1, 0: B
                            // opens because A was played, and C stays locked because B is only 1.
                            if (recourseArray[index - 1].museState == 2) {
                                recourseArray.add(recourse.copy(museState = 1))
                            } else {
                                recourseArray.add(recourse.copy(museState = 0))
                            }
                        }
                    }
                }
            })

            // Replaces the whole adapter list, and this happens only when the asset was read.
            mAdapter.setList(recourseArray)
        }
    }


    override fun observe() {
        super.observe()
        mViewModel.goodNightStoreLiveData.observe(this, Observer {
        })
    }
}
