/*
 * Builds an explore screen from bundled JSON assets. onViewCreated subscribes to a bus event,
 * wires the click handlers, attaches the adapter, then fills a featured-course card and a
 * horizontal list of three items. getData picks one random SeriesCourses from me_temp.json and
 * stores it in seriesCourses, which the flExplore handler later reads to choose a destination.
 * getSleepMuseHorDataNormal filters class_temp.json and gives three random entries to mAdapter.
 * Every navigation goes through RouteCenter, with Gson-serialized objects in a Bundle where one is
 * sent.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BasePopupView
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.click
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.ExploreMuseHorAdapter
import com.solnevik.niceday.module_main.viewmodel.ExploreViewModel
import com.zy.multistatepage.MultiStateContainer

/**
 * The base class gets ExploreViewModel through viewModelClass and inflates the layout returned by
 * layoutRes.
 */
class ExploreFragment : BaseVmFragment<ExploreViewModel>() {
    companion object {
        const val WARNINGINFOR="warninginfor"
        const val MINE="mine"
        val TAG: String = ExploreFragment::class.java.simpleName
        fun newInstance(): ExploreFragment {
            return ExploreFragment()
        }
    }

    var multiStateContainer: MultiStateContainer? = null
    /**
     * Set only by getData, and only when me_temp.json parses to a non-empty list. The flExplore
     * click handler reads it on the assumption that getData has already filled it.
     */
    var seriesCourses: SeriesCourses? = null
    override fun layoutRes(): Int {
       return R.layout.main_fragment_explore
    }
    /**
     * Gives the status bar the primary colour with light icons, and fits content below the bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }

    override fun viewModelClass(): Class<ExploreViewModel> {
        return ExploreViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the fragment's view as owner ties the subscription to the view's lifecycle.
        LiveEventBus.get(
            "closedCommingSoonPop",
            Boolean::class.java
        )
            .observe(viewLifecycleOwner, object : Observer<Boolean> {
                // Only a true event dismisses the popup held in show, if there is one; a false
                // event does nothing.
                override fun onChanged(value: Boolean?) {
                    if (value!!) {
                        show?.dismiss()
                    }
                }

            })

        // Handlers and the RecyclerView adapter are set up before any data loads, so setList in
        // getSleepMuseHorDataNormal fills an adapter that is already attached.
        onClick()
        initRv()


        getData()
        getSleepMuseHorDataNormal()
    }
    private var show: BasePopupView? = null
    var string: JsonArray? = null
    /**
     * Keeps entries whose series is not "1" and whose type is not "9", "10" or "11". For example,
     * {series "0", type "3"} is kept, while {series "1", type "3"} and {series "0", type "10"} are
     * dropped. It then shows three random survivors, or all of them if fewer remain.
     */
    private fun getSleepMuseHorDataNormal() {
        val allSeriesRecourseNomal= mutableListOf<AllClassResource>()
        // A null result from getJson skips parsing, so the adapter receives an empty list.
        val allClassResourceArray = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())?.let { JsonParser.parseString(it).asJsonArray }
        if (allClassResourceArray != null) {
            Gson().fromJson(allClassResourceArray, Array<AllClassResource>::class.java).toMutableList().forEach {
                if (it.series != "1"&&it.type!="9"&&it.type!="10"&&it.type!="11"){

                    allSeriesRecourseNomal.add(it)
                }
            }
        }
        Log.e("tag","===getSleepMuseHorData===="+allSeriesRecourseNomal.size)
        mAdapter.setList(allSeriesRecourseNomal.shuffled().take(3).toMutableList())
    }
    /**
     * Chooses one random course for the featured card, then fills its image, day-count label,
     * title and description.
     */
    private fun getData() {

        val museCourseArray = AssetsJsonUtils().getJson("me_temp.json", Utils.getApp())?.let { JsonParser.parseString(it).asJsonArray }
        if (museCourseArray != null) {
            val list=Gson().fromJson(museCourseArray, Array<SeriesCourses>::class.java).toMutableList()

            // With an empty list, seriesCourses and the card views are left unchanged.
            if (list.size!=0){
               seriesCourses= list.shuffled().take(1).toMutableList()[0]
                // A null lookup leaves the image unloaded, but the three text views below are
                // still set.
                val allLocalResources=  ResourceBuyIdUtils.getResourceBuyId(seriesCourses!!.illid)
                if (allLocalResources!=null){
                    var des=""
                    var array=allLocalResources.des.split("/")
                    // Derives a mipmap name from the last path segment, cut at its first dot. For
                    // example, "img/covers/rain.png" becomes "rain", and "img/covers/rain" stays
                    // "rain".
                    if(array.last().contains(".")){
                        des=array.last().substring(0,array.last().indexOf("."))
                    }else{
                        des=array.last()
                    }
                    requireView().findViewById<ImageView>(R.id.ivExploreMuse).loadLocalUriRound( ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,des), 32)
                }
                // Shows the course name and its times value followed by 天, e.g. a course "Calm"
                // with times 7 gives "Calm:7天".
                requireView().findViewById<TextView>(R.id.tvExploreMuseTime).text=seriesCourses!!.name+":"+seriesCourses!!.times.toString()+"天"
                requireView().findViewById<TextView>(R.id.tvExploreMuseTitle).text=seriesCourses!!.name
                requireView().findViewById<TextView>(R.id.tvExploreMuseDes).text=seriesCourses!!.resmin
            }
        }



    }

    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Created on first access, which happens in initRv; the same instance later receives the list
     * from getSleepMuseHorDataNormal.
     */
    private val mAdapter: ExploreMuseHorAdapter by lazy { ExploreMuseHorAdapter() }
    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvExploreMuseHor).adapter=mAdapter.apply {
            addChildClickViewIds(R.id.llHorSleep)
            setOnItemClickListener { _, view, position ->
                if (!FastClickUtils.isFastClick()){
                    val allClassResource=getItem(position)
                    val bundle = Bundle()
                    // The same item JSON goes under two keys, so each destination can read
                    // whichever key it expects.
                    bundle.putString("all_class_resource", Gson().toJson(allClassResource))
                    bundle.putString("all_seriews_course", Gson().toJson(allClassResource))
                    // The resource lookup uses the first rid, normalized through Int: "012"
                    // becomes "12".
                    bundle.putString("all_seriews_recourse_course", Gson().toJson(ResourceBuyIdUtils.getResourceBuyId(allClassResource.rid[0].toInt().toString())))
                    // Types "3" and "7" open the muse detail screen. Types "9", "10" and "11" each
                    // open their own player. Any other type goes to the single-exercise screen.
                    if (allClassResource.type=="3"||allClassResource.type=="7"){
                        RouteCenter.navigate("/main/SleepMuseDetailActivity",bundle)
                    }else{
                        if (allClassResource.type=="9"){
                            RouteCenter.navigate("/music/SleepStorePlayerActivity",bundle)
                        }else if (allClassResource.type=="10"){
                            RouteCenter.navigate("/music/NatureMusicPlayerActivity",bundle)
                        }else if (allClassResource.type=="11"){

                            RouteCenter.navigate("/music/LightMusicSleepPlayerActivity",bundle)
                        }else{
                            // This branch builds a fresh Bundle whose only key is
                            // today_single_exercise, so the three keys set above are not passed
                            // on.
                            val bundle = Bundle()
                            bundle.putString("today_single_exercise", Gson().toJson(allClassResource))
                            RouteCenter.navigate("/main/TodaySingleExerciseActivity",bundle)
                        }
                    }
                }

            }

        }



    }

    private fun onClick() {
        requireView().findViewById<FrameLayout>(R.id.flExplore).clickWithTrigger{

            // The typeid prefix picks the destination. For example, "31" opens
            // SleepSeriesCoursesActivity with HomeSleep type "3", while "12" opens
            // NormalSeriesCoursesActivity with type "1". illid fills both id slots of HomeSleep.
            if (seriesCourses!!.typeid.startsWith("3")||seriesCourses!!.typeid.startsWith("7")){
                val bundle = Bundle()
                bundle.putString("normal_series_courses", Gson().toJson(HomeSleep(seriesCourses!!.illid,
                    seriesCourses!!.name,seriesCourses!!.resmin,"1",seriesCourses!!.illid,"",seriesCourses!!.times,"3",seriesCourses!!.typeid)))
                RouteCenter.navigate(
                    "/main/SleepSeriesCoursesActivity",
                    bundle
                )
            }else{

                val bundle = Bundle()
                bundle.putString("normal_series_courses", Gson().toJson(HomeSleep(seriesCourses!!.illid,
                    seriesCourses!!.name,seriesCourses!!.resmin,"1",seriesCourses!!.illid,"",seriesCourses!!.times,"1",seriesCourses!!.typeid)))
                RouteCenter.navigate(
                    "/main/NormalSeriesCoursesActivity",
                    bundle
                )
            }

        }


        // This handler and the five after it follow the same pattern: fast-click guard, an
        // analytics event with a name parameter, then navigation. The event category is
        // Explore.Option for the three list rows, Explore.Top for the breathing and focus icons,
        // and Explore.Search for the search bar.
        requireView().findViewById<RelativeLayout>(R.id.rlSleepStore).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "睡眠故事"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Option", params)
                RouteCenter.navigate(
                    "/main/GoodNightStoreActivity"
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSos).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "SOS"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Option", params)
                RouteCenter.navigate(
                    "/main/SosActivity"
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlFslt).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "放松聆听"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Option", params)
                RouteCenter.navigate(
                    "/main/RelaxListeningActitity"
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.ivToHxs).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "呼吸"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Top", params)
                RouteCenter.navigate(
                    "/main/BreathTrainActivity"
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.ivToZzs).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "专注"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Top", params)
                RouteCenter.navigate("/main/FocusModeActivity")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlToSearch).click {
            if (!FastClickUtils.isFastClick()){
                val params = mutableMapOf<String, Any>()
                params["name"] = "搜索"
                YouMengUtils.toEventBurialPoint(requireActivity(), "Explore.Search", params)
                RouteCenter.navigate(
                    "/main/SearchActivity"
                )
            }
        }


    }
    override fun observe() {
        super.observe()
        mViewModel.apply {
        }
    }
    /**
     * Logs each pause under the tag "tag", at error level.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag", "==ExploreFragment===onPause()==")
    }
    override fun onResume() {
        super.onResume()
    }

}
