/*
 * Shows one sleep course series and its day-by-day lessons. A HomeSleep object arrives as JSON in
 * the "normal_series_courses" extra. It drives the header background, the series texts read from
 * the me_temp.json asset, and the lesson list built from class_temp.json. Each lesson gets a lock
 * state from MyRecent play records. onCreate parses the course before initRv and initOnClick
 * attach the adapter and listeners, and onResume reloads the texts, list and like state whenever
 * the screen returns. The two like checkboxes both write the same MyLike record.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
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
import com.solnevik.niceday.module_main.adapter.NormalSeriesCourseAdapter
import com.solnevik.niceday.module_main.viewmodel.GoodNightStoreViewModel

class NormalSeriesCoursesActivity : BaseVmActivity<GoodNightStoreViewModel>(){

    /**
     * Holds the course from the intent. It stays null when the extra is absent, and onResume and
     * both like listeners then return early.
     */
    var homeSleep: HomeSleep? = null
    private val mAdapter by lazy { NormalSeriesCourseAdapter() }
    override fun viewModelClass(): Class<GoodNightStoreViewModel> {
        return GoodNightStoreViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_normal_series_coursees_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the extra, nothing is loaded: the list stays empty and the header keeps its
        // layout defaults.
        if (intent.getStringExtra("normal_series_courses") != null){
            val nscData = intent.getStringExtra("normal_series_courses")
            homeSleep = Gson().fromJson(nscData, HomeSleep::class.java)
            Log.e("tag", "===NormalSeriesCoursesActivity==homeSleep==${homeSleep}")
            // A null lookup result leaves the layout's own background in place.
            val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(homeSleep!!.illid)
            if (resourceBuyId != null){
                // Takes the last path segment and cuts it at its first dot, so
                // "img/bg/day_sea.png" gives "day_sea", which is then looked up as a mipmap name.
                // A value with no "/" is used whole.
                val split: List<String> = resourceBuyId.des.split("/")
                val subString = if(split[split.size - 1].contains(".")){
                    split[split.size - 1].substring(0,split[split.size - 1].indexOf("."))
                }else{
                    split[split.size - 1]
                }
                findViewById<FrameLayout>(R.id.flBgSeriesCourse).setBackgroundResource(ResIdUtil.mipmap(Utils.getApp().applicationContext,subString))
                Log.e("tag", "===split===${split.toString()}==split[split.size-1]==${split[split.size-1]}===subString===${subString}")
            }
            // Series texts and the lesson list are both keyed by the course typeid.
            getAllSeriesCourseData(homeSleep!!.typeid)
            getAllTimeNormalSeriesCourse(homeSleep!!.typeid)
            // A non-empty lookup result means the course is liked, and both checkboxes mirror it.
            // Their listeners are not attached yet, so setting them here writes nothing.
            var myLike = MyLike.getMyLike(this)
            var br =  myLike!!.getis_like(homeSleep!!.typeid)
            findViewById<CheckBox>(R.id.cbSeriesCheck).isChecked = br.isNotEmpty()
            findViewById<CheckBox>(R.id.cbAfterLike).isChecked = br.isNotEmpty()
        }
        // mAdapter is lazy, so setList calls made above already filled it before it is attached
        // here.
        initRv()
        initOnClick()
    }

    override fun onResume() {
        super.onResume()
        // Course states and like state are reloaded on every resume, so plays and likes made on
        // another screen show up when the user returns. On first launch, onCreate and onResume
        // both load them. Without a course (no extra) there is nothing to reload.
        if (homeSleep == null) return
        getAllSeriesCourseData(homeSleep!!.typeid)
        getAllTimeNormalSeriesCourse(homeSleep!!.typeid)
        var myLike = MyLike.getMyLike(this)
        var br =  myLike!!.getis_like(homeSleep!!.typeid)
        // Here the listeners are already attached. Changing isChecked therefore fires them,
        // inserting or deleting the like record, but only when the value actually differs.
        findViewById<CheckBox>(R.id.cbSeriesCheck).isChecked = br.isNotEmpty()
        findViewById<CheckBox>(R.id.cbAfterLike).isChecked = br.isNotEmpty()
    }

    private var centerToLiftDistance = 0
    private val CHILDVIEWSIZE = 30f
    private var childViewHalfCount = 0
    private fun initOnClick(){
        findViewById<ImageView>(R.id.ivNormalSeriesCourseFinish).clickWithTrigger{
            finish()
        }
        findViewById<ImageView>(R.id.ivAfterFinish).clickWithTrigger{
            finish()
        }
        findViewById<NestedScrollView>(R.id.nsvView).setOnScrollChangeListener{ scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.e("tag", "==scrollX==${scrollX}==scrollY==${scrollY}==oldScrollX==${oldScrollX}==oldScrollY==${oldScrollY}")
        }
        // Writes the like record for the course. typeid.toLong() becomes the record key, so typeid
        // must parse as a Long. Toggling this box does not update cbSeriesCheck until the next
        // resume.
        findViewById<CheckBox>(R.id.cbAfterLike).setOnCheckedChangeListener{_,isChecked ->
            if (homeSleep == null) return@setOnCheckedChangeListener
            val now = System.currentTimeMillis()
            if (isChecked){
                MyLike.getMyLike(this)!!.getinsert(MyLikeBean(homeSleep!!.typeid.toLong(),homeSleep!!.typeid,
                    homeSleep!!.name,homeSleep!!.resmin,homeSleep!!.times.toString(),homeSleep!!.illid,
                    homeSleep!!.series,homeSleep!!.type,homeSleep!!.resmin,
                    homeSleep!!.resmin,now))
            }else{
                MyLike.getMyLike(this)!!.getdelet(MyLikeBean(homeSleep!!.typeid.toLong(),homeSleep!!.typeid,
                    homeSleep!!.name,homeSleep!!.resmin,homeSleep!!.times.toString(),homeSleep!!.illid,
                    homeSleep!!.series,homeSleep!!.type,homeSleep!!.resmin,
                    homeSleep!!.resmin,now))
            }
        }
        // Same write as cbAfterLike for the header checkbox. Each insert stamps the current time.
        findViewById<CheckBox>(R.id.cbSeriesCheck).setOnCheckedChangeListener{_,isChecked ->
            if (homeSleep == null) return@setOnCheckedChangeListener
            val now = System.currentTimeMillis()
            if (isChecked){
                MyLike.getMyLike(this)!!.getinsert(MyLikeBean(homeSleep!!.typeid.toLong(),homeSleep!!.typeid,
                    homeSleep!!.name,homeSleep!!.resmin,homeSleep!!.times.toString(),homeSleep!!.illid,
                    homeSleep!!.series,homeSleep!!.type,homeSleep!!.resmin,
                    homeSleep!!.resmin,now))
            }else{
                MyLike.getMyLike(this)!!.getdelet(MyLikeBean(homeSleep!!.typeid.toLong(),homeSleep!!.typeid,
                    homeSleep!!.name,homeSleep!!.resmin,homeSleep!!.times.toString(),homeSleep!!.illid,
                    homeSleep!!.series,homeSleep!!.type,homeSleep!!.resmin,
                    homeSleep!!.resmin,now))
            }
        }
    }

    private fun initRv(){
        findViewById<RecyclerView>(R.id.rvHorDay).run {
            adapter = mAdapter
            mAdapter.addChildClickViewIds(R.id.rlNormalSeriesCoures)
            // Positions map straight into mAdapter.data, which getAllTimeNormalSeriesCourse
            // replaces on every load.
            mAdapter.setOnItemClickListener { _, _, position ->
                val allClassResource: AllClassResource = mAdapter.data[position]
                Log.e("tag", "=====allClassResource.museState=====${allClassResource.museState}")
                // Only state 0 blocks playback. States 1, 2 and null all open the player.
                if (allClassResource.museState != null && allClassResource.museState == 0){
                    showErrorToast("请先解锁前一天的课程！")
                }else{
                    // Converts the first rid entry to an integer string to use as the
                    // purchase-resource key for the player.
                    val illid = allClassResource.rid[0].toInt().toString()
                    val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(illid)
                    val bundle = Bundle()
                    // These two bundle keys carry the lookup result and the lesson to the player
                    // route. A null lookup is serialized as the JSON text "null".
                    bundle.putString("all_seriews_recourse_course",Gson().toJson(resourceBuyId))
                    bundle.putString("all_seriews_course",Gson().toJson(allClassResource))
                    RouteCenter.navigate("/music/MuseMusicPlayerActivity",bundle)
                }
            }
        }
    }

    /**
     * Fills the header title, duration text and description from the series entry whose typeid
     * matches.
     */
    private fun getAllSeriesCourseData(typeid: String){
        val toBeans : List<SeriesCourses>?
        val json = AssetsJsonUtils().getJson("me_temp.json",Utils.getApp())
        if (json != null) {
            val parseString = JsonParser.parseString(json)
            val asJsonArray = parseString.asJsonArray
            toBeans = Gson().fromJson(asJsonArray, Array<SeriesCourses>::class.java).asList().toMutableList()
            // The scan does not stop at a match, so if typeids repeat, the last matching entry
            // sets the texts.
            for (i in toBeans.indices) {
                if(toBeans[i].typeid == typeid){
                    // A series with times 7 shows "7天课程".
                    findViewById<TextView>(R.id.tvNormalSeriesCourseTime).text = toBeans[i].times.toString() + "天课程"
                    findViewById<TextView>(R.id.tvNormalSeriesCourseTitle).text = toBeans[i].name
                    findViewById<TextView>(R.id.tvAfterTitleName).text = toBeans[i].name
                    findViewById<TextView>(R.id.tvNormalSeriesCourseDes).text = toBeans[i].resmin
                }
            }
        }
    }

    /**
     * Builds the lesson list for one series and tags each lesson with museState: 2 for played, 1
     * for open, 0 for locked.
     */
    private fun getAllTimeNormalSeriesCourse(typeid: String){
        val toBeans : List<AllClassResource>?
        val json = AssetsJsonUtils().getJson("class_temp.json",Utils.getApp())
        val seriesCourserList: MutableList<AllClassResource> = mutableListOf()
        val seriesCourserMuseList: MutableList<AllClassResource> = mutableListOf()
        if (json != null) {
            val parseString = JsonParser.parseString(json)
            val asJsonArray = parseString.asJsonArray
            toBeans = Gson().fromJson(asJsonArray, Array<AllClassResource>::class.java).asList().toMutableList()
            for (i in toBeans.indices) {
                // Only entries flagged series "1" and belonging to this typeid are lessons of the
                // series, in asset order.
                if(toBeans[i].series.equals("1") && toBeans[i].typeid == typeid){
                    seriesCourserList.add(toBeans[i])
                }
            }
            Log.e("tag", "==getAllTimeNormalSeriesCourse======${typeid}==seriesCourse==${seriesCourserList.toString()}")
            // The first lesson is 2 if MyRecent has a record for its typeid and clid, otherwise 1.
            // Each later lesson is 2 if it has a record, else 1 when the lesson before it is 2,
            // else 0. For example, with day 1 played only, three days give 2, 1, 0, so day 3 shows
            // the unlock toast. With only day 2 played, they give 1, 2, 1.
            seriesCourserList.forEachIndexed { index, allClassResource ->
                if(index == 0){
                    val b = MyRecent.getMyRecent(this)!!.getis_like(allClassResource.typeid, allClassResource.clid)
                    if (b.size != 0){
                        seriesCourserMuseList.add(allClassResource.copy(museState = 2))
                    }else{
                        seriesCourserMuseList.add(allClassResource.copy(museState = 1))
                    }
                }else{
                    val b = MyRecent.getMyRecent(this)!!.getis_like(allClassResource.typeid, allClassResource.clid)
                    if (b.size != 0){
                        seriesCourserMuseList.add(allClassResource.copy(museState = 2))
                    }else{
                        // The check uses seriesCourserMuseList rather than the raw list, because
                        // only the copies carry the state computed in this pass.
                        if (seriesCourserMuseList[index - 1].museState != null && seriesCourserMuseList[index - 1].museState == 2){
                            seriesCourserMuseList.add(allClassResource.copy(museState = 1))
                        }else{
                            seriesCourserMuseList.add(allClassResource.copy(museState = 0))
                        }
                    }
                }
            }
            // Replaces the adapter's whole list, so repeated loads from onResume do not pile up
            // entries.
            mAdapter.setList(seriesCourserMuseList)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.goodNightStoreLiveData.observe(this@NormalSeriesCoursesActivity) {

        }
    }
}
