/*
 * Shows the user's daily plan as nested lists: an outer list of day-part sections, each with an
 * inner list of courses drawn as a small single-lesson card or a large series card. On view
 * creation, two day-of-year numbers in SpHelper decide whether the cached list in
 * UserTodayCourseStore is shown or the view model is asked for fresh data. observe() saves the
 * loaded list and the day it arrived, and onResume shows the store's list again each time the
 * screen returns. Each course card shows a status icon, an analytics event and a route to a detail
 * screen, with the item passed as JSON.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lzx.library.setup
import com.makeramen.roundedimageview.RoundedImageView
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.store.UserTodayCourseStore
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.CurrentTimeUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.viewmodel.TodayViewModel
import java.util.Calendar

/**
 * Needs initRv() to run before anything calls submitList, because the adapter field stays null
 * until then and every caller dereferences it with !!.
 */
class TodayFragment : BaseVmFragment<TodayViewModel>() {
    override fun viewModelClass(): Class<TodayViewModel> = TodayViewModel::class.java
    companion object {
        val TAG: String = TodayFragment::class.java.simpleName
        fun newInstance(): TodayFragment {
            return TodayFragment()
        }
        const val ALARMINFORMATION = "alarmInformation"

    }

    /**
     * The layout must hold the views looked up by id below, such as rvTodayOuter, tvDayState and
     * the three click targets, or findViewById returns null and the typed access fails.
     */
    override fun layoutRes(): Int = R.layout.main_fragment_today
    /**
     * Colours the status bar with the primary colour and uses light status icons;
     * fitsSystemWindows keeps the content below the bar instead of under it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.main_colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }

    /**
     * Builds the list and the click handlers first, then picks the data source, then sets the
     * greeting. The order matters because both load paths end in adapter!!.submitList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before the loading code below, since the cached branch submits to the adapter
        // at once.
        initRv()
        onClick()
        // When "day_of_year" decodes to 0, no load starts here, and only the store's list shown in
        // onResume fills the screen.
        if(SpHelper.decodeInt("day_of_year")!=0){
            val oldDay = SpHelper.decodeInt("day_of_year")
            // A stored day later than today is last year's, so the days of last year are added.
            val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR).let { if (it < oldDay) it + Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.getActualMaximum(Calendar.DAY_OF_YEAR) else it }
            // A non-null store means a list was saved by the userDailyResourceLiveData observer,
            // which also wrote "day_of_year_this_data", so the two values are compared to judge
            // whether the cache is from today.
            if(UserTodayCourseStore.getUserTodayCourse()!=null){
                val oldDay2 = SpHelper.decodeInt("day_of_year_this_data")
                val nowDay2 = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                val days2 = nowDay2 - oldDay2
                // Any difference means the cache was saved on another day (a negative one: last
                // year), so it is fetched again. A zero difference keeps the cached list, e.g.
                // stored 120 and today 120 gives 0, so the cache is shown.
                if(days2 != 0){
                    // Days since "day_of_year", e.g. stored 100 and today 104 gives 4, which is in
                    // 0..6.
                    val days = nowDay - oldDay
                    if(days in 0..6){
                        //七天以内
                        mViewModel.getUserChooseClassData()
                    }else{
                        //超出七天，获取七天后的数据
                        mViewModel.getAfterSevenDayUserChooseClassData()
                    }
                }else{
                    // Shows today's cache without a network call; the store was checked to be
                    // non-null just above.
                    val listData = UserTodayCourseStore.getUserTodayCourse()
                    adapter!!.submitList(listData!!)
                }
            }else{
                val days = nowDay - oldDay
                // Same range as the cached-data branch above: from 7 days on, the later data.
                if(days in 0..6){
                    //七天以内
                    mViewModel.getUserChooseClassData()
                }else{
                    //超出七天，获取七天后的数据
                    mViewModel.getAfterSevenDayUserChooseClassData()
                }
            }
        }
        // Runs last so the greeting matches the time at which the view was created.
        getDayState()
    }

    /**
     * Checks the four ranges in order and sets the first one that matches. If the current time
     * falls in none of them, the text is left as the layout or a previous call set it. onResume
     * calls this again, so the greeting updates when the user comes back to the screen.
     */
    private fun getDayState() {
        if(CurrentTimeUtils.isCurrentInTimeScope(6,0,11,0)){
            requireView().findViewById<TextView>(R.id.tvDayState).text = "早上好"
        }else if(CurrentTimeUtils.isCurrentInTimeScope(11,0,14,0)){
            requireView().findViewById<TextView>(R.id.tvDayState).text = "中午好"
        }else if(CurrentTimeUtils.isCurrentInTimeScope(14,0,20,0)){
            requireView().findViewById<TextView>(R.id.tvDayState).text = "下午好"
        }else if(CurrentTimeUtils.isCurrentInTimeScope(20,0,6,0)){
            requireView().findViewById<TextView>(R.id.tvDayState).text = "晚上好"
        }
    }

    /**
     * Resubmits whatever the store holds each time the fragment resumes, which includes a list
     * saved by observe() while the fragment was paused. The adapter is already set, because
     * onViewCreated runs before the first onResume.
     */
    override fun onResume() {
        super.onResume()
        if(UserTodayCourseStore.getUserTodayCourse()!=null){
            val listData = UserTodayCourseStore.getUserTodayCourse()
            Log.e("tag","====UserTodayCourseStore.getUserTodayCourse()===="+listData)
            adapter!!.submitList(listData!!)
        }
        getDayState()
    }
    /**
     * Must be called after the view exists, as each handler is found through requireView().
     * clickWithTrigger is used for every target.
     */
    private fun onClick() {
        requireView().findViewById<RelativeLayout>(R.id.rlTodayMyLike).clickWithTrigger {
            mViewModel.getUserChooseClassData()
        }
        // Logs the analytics event before navigating, so the event is sent even if the route fails
        // to open.
        requireView().findViewById<ImageView>(R.id.ivTodayToSearch).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Search", mutableMapOf(Pair("name","搜索")))
            RouteCenter.navigate("/main/SearchActivity")
        }
        // Same pattern as the search button: event name and label first, then the route path.
        requireView().findViewById<RelativeLayout>(R.id.rlTodayMyRecent).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Recent", mutableMapOf(Pair("name","最近")))
            RouteCenter.navigate("/main/MyRecentActivity")
        }
        requireView().findViewById<RelativeLayout>(R.id.rlTodayMyLike).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Like", mutableMapOf(Pair("name","喜欢")))
            RouteCenter.navigate("/main/MyLikeActivity")
        }
    }

    /**
     * Holds the outer list's adapter; it is null until initRv() assigns it and is read with !! in
     * onViewCreated, onResume and the data observer.
     */
    var adapter : EfficientAdapter<DailyClassResource>? = null
    /**
     * The outer list has one item type bound to main_item_daily. Each outer item builds its own
     * inner RecyclerView, whose items are the entries of that section's morning list.
     */
    private fun initRv() {
        adapter = efficientAdapter<DailyClassResource> {
            addItem<DailyClassResource>(R.layout.main_item_daily) {
                // Every non-null item matches this single type, so each outer row uses the same
                // layout.
                isForViewType{ data,type->
                    data != null
                }

                // The outer row shows the section title and an icon chosen by position. The
                // morning list, read into list, is used again inside the inner binding to find the
                // last entry.
                bindViewHolder { dailyClassResource,position,holder->
                    Log.e("tag","===main_item_daily==dailyClassResource=="+dailyClassResource)
                    //大类型
                    val list= dailyClassResource!!.morning
                    val ivOuterTopIcon = holder.findViewById<ImageView>(R.id.ivOuterTopIcon)
                    val tvOuterTopTitle = holder.findViewById<TextView>(R.id.tvOuterTopTitle)
                    val rvTodayInner= holder.findViewById<RecyclerView>(R.id.rvTodayInner)
                    tvOuterTopTitle.text = dailyClassResource.title
                    // Icons follow list order: position 0 gets the morning icon, 1 noon, 2
                    // afternoon and 3 night. Any other position gets no call here.
                    when (position) {
                        0->{
                            ivOuterTopIcon.setImageResource(R.mipmap.ic_today_morning)
                        }
                        1->{
                            ivOuterTopIcon.setImageResource(R.mipmap.ic_today_noon)
                        }
                        2->{
                            ivOuterTopIcon.setImageResource(R.mipmap.ic_today_afternoon)
                        }
                        3->{
                            ivOuterTopIcon.setImageResource(R.mipmap.ic_today_night)
                        }
                    }
                    //列表
                    rvTodayInner.setup<AllClassResource> {
                        // When morning is null, no data source is set and the inner list stays
                        // empty.
                        if(dailyClassResource.morning!=null){
                            dataSource(dailyClassResource.morning!!.toMutableList())
                        }
                        adapter {
                            addItem(R.layout.main_item_daily_inner) {
                                // Each inner row holds both card styles, and series chooses which
                                // one is visible. All the views are looked up on every bind,
                                // because rows are recycled between items.
                                bindViewHolder { data,position2,innerHolder ->
                                    Log.e("tag","===main_item_daily_inner==allClassResource=="+data)
                                    // The value "0" selects the small single-lesson card; any
                                    // other value, including null, selects the large series card.
                                    val series = data!!.series
                                    val clSmallPic = innerHolder.findViewById<ConstraintLayout>(R.id.clSmallPic)
                                    val ivSmallPicIcon = innerHolder.findViewById<ImageView>(R.id.ivSmallPicIcon)
                                    val ivSmallDailyStatus = innerHolder.findViewById<ImageView>(R.id.ivSmallDailyStatus)
                                    val ivSmallPicBotLine = innerHolder.findViewById<ImageView>(R.id.ivSmallPicBotLine)
                                    val tvSmallTitle = innerHolder.findViewById<TextView>(R.id.tvSmallTitle)
                                    val tvSmallTime = innerHolder.findViewById<TextView>(R.id.tvSmallTime)
                                    val tvSmallDetails = innerHolder.findViewById<TextView>(R.id.tvSmallDetails)
                                    val clBigerPic = innerHolder.findViewById<ConstraintLayout>(R.id.clBigerPic)
                                    val clBigPic = innerHolder.findViewById<ConstraintLayout>(R.id.clBigPic)
                                    val tvBigTitle = innerHolder.findViewById<TextView>(R.id.tvBigTitle)
                                    val tvBigTime = innerHolder.findViewById<TextView>(R.id.tvBigTime)
                                    val tvBigDetails = innerHolder.findViewById<TextView>(R.id.tvBigDetails)
                                    val ivBiggerPicBotLine = innerHolder.findViewById<ImageView>(R.id.ivBiggerPicBotLine)
                                    val ivBigerPicStatus = innerHolder.findViewById<ImageView>(R.id.ivBigerPicStatus)
                                    val ivsBigPic = innerHolder.findViewById<RoundedImageView>(R.id.ivsBigPic)
                                    //状态图标：已完成 / 已到该时段(至次日6点)待处理 / 未完成
                                    if(data.todayType == 1){
                                        // A museState of 1 always shows the finished icon,
                                        // whatever the time. For any other value, the current time
                                        // is checked against this section's range and each later
                                        // range of the day.
                                        if(data.museState == 1){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                        }else if(CurrentTimeUtils.isCurrentInTimeScope(6,0,11,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(11,0,14,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(14,0,20,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(20,0,6,0)){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                        }else{
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                        }
                                    }
                                    // For example, a noon item viewed at 15:00 matches the 14:00
                                    // to 20:00 range and gets the pending icon, while at 9:00 it
                                    // matches none and gets the unfinished icon.
                                    if(data.todayType == 2){
                                        if(data.museState == 1){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                        }else if(CurrentTimeUtils.isCurrentInTimeScope(11,0,14,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(14,0,20,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(20,0,6,0)){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                        }else{
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                        }
                                    }
                                    // An afternoon item checks only the afternoon and evening
                                    // ranges, so before 14:00 it shows as unfinished.
                                    if(data.todayType == 3){
                                        if(data.museState == 1){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                        }else if(CurrentTimeUtils.isCurrentInTimeScope(14,0,20,0)
                                            || CurrentTimeUtils.isCurrentInTimeScope(20,0,6,0)){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                        }else{
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                        }
                                    }
                                    // An evening item shows the pending icon only within the 20:00
                                    // to 6:00 range.
                                    if(data.todayType == 4){
                                        if(data.museState == 1){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_status_finish)
                                        }else if(CurrentTimeUtils.isCurrentInTimeScope(20,0,6,0)){
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_dai_deal)
                                        }else{
                                            ivSmallDailyStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                            ivBigerPicStatus.setImageResource(R.mipmap.ic_today_unfinish)
                                        }
                                    }
                                    // Sends one analytics label per todayType 1 to 4; other values
                                    // send no event but still navigate.
                                    clSmallPic.clickWithTrigger {
                                        when (data.todayType) {
                                            1->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","开启你的一天")))
                                            }
                                            2->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","午休时刻")))
                                            }
                                            3->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","下午清单")))
                                            }
                                            4->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","进入梦乡")))
                                            }
                                        }
                                        // The whole item is serialized with Gson under
                                        // "today_single_exercise", so the receiving screen must
                                        // read that key and parse the same class.
                                        val bundle = Bundle()
                                        bundle.putString("today_single_exercise", Gson().toJson(data))
                                        RouteCenter.navigate("/main/TodaySingleExerciseActivity", bundle)
                                    }
                                    // Uses the same event labels as the small card, then routes by
                                    // data.type. Both targets receive the item as JSON under
                                    // "normal_series_courses".
                                    clBigPic.clickWithTrigger {
                                        when (data.todayType) {
                                            1->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","开启你的一天")))
                                            }
                                            2->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","午休时刻")))
                                            }
                                            3->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","下午清单")))
                                            }
                                            4->{
                                                YouMengUtils.toEventBurialPoint(requireActivity(), "Plan.Unit", mutableMapOf(Pair("name","进入梦乡")))
                                            }
                                        }
                                        //类型3、7为睡眠系列课程
                                        if(data.type != "3" && data.type != "7"){
                                            val bundle = Bundle()
                                            bundle.putString("normal_series_courses", Gson().toJson(data))
                                            RouteCenter.navigate("/main/NormalSeriesCoursesActivity", bundle)
                                        }else{
                                            val bundle = Bundle()
                                            bundle.putString("normal_series_courses", Gson().toJson(data))
                                            RouteCenter.navigate("/main/SleepSeriesCoursesActivity", bundle)
                                        }
                                    }
                                    //最后一项隐藏底部连线
                                    ivSmallPicBotLine.visibility = View.VISIBLE
                                    // Both lines are reset to visible first, so a recycled row
                                    // that was once the last one does not keep a hidden line.
                                    ivBiggerPicBotLine.visibility = View.VISIBLE
                                    // The check uses equals, so any entry equal to the last one
                                    // also hides its line. Only the line of the card style in use
                                    // is hidden, because series picks which card shows.
                                    if(list!![list.size - 1] == data){
                                        if(series == "0"){
                                            ivSmallPicBotLine.visibility = View.GONE
                                        }else{
                                            ivBiggerPicBotLine.visibility = View.GONE
                                        }
                                    }
                                    if(series == "0"){
                                        //单节课程：小图样式
                                        clSmallPic.visibility = View.VISIBLE
                                        clBigerPic.visibility = View.GONE
                                        tvSmallTitle.text = data.name
                                        // time is divided as a Long, so the minutes are truncated,
                                        // e.g. 600 gives "10分钟" and 90 gives "1分钟".
                                        tvSmallTime.text = data.typename+":"+data.time.toLong()/60+"分钟"
                                        tvSmallDetails.text = data.resmin
                                        // With no purchase record for illid, the icon is not set,
                                        // and a recycled row keeps its previous image.
                                        val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(data.illid)
                                        if(resourceBuyId!=null){
                                            //取路径最后一段并去掉扩展名作为图片资源名
                                            val pathList = resourceBuyId.des.split("/")
                                            // The name stops at the first dot of the last segment,
                                            // e.g. "a/b/pic.png" gives "pic" and "x/pic.tar.gz"
                                            // also gives "pic".
                                            val picName = if(pathList[pathList.size - 1].contains(".")){
                                                pathList[pathList.size - 1].substring(0, pathList[pathList.size - 1].indexOf("."))
                                            }else{
                                                pathList[pathList.size - 1]
                                            }
                                            ivSmallPicIcon.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, picName))
                                        }
                                    }else{
                                        //系列课程：大图样式
                                        clSmallPic.visibility = View.GONE
                                        clBigerPic.visibility = View.VISIBLE
                                        tvBigTitle.text = data.name
                                        tvBigDetails.text = data.resmin
                                        // The series is found through typeid, and its illid gives
                                        // the record that holds the image path. If either lookup
                                        // returns null, the !! throws while the row binds.
                                        val seriesCourses = ResourceBuyIdUtils.getResourceFromMeTempBuyId(data.typeid)
                                        val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(seriesCourses!!.illid)!!
                                        //取路径最后一段并去掉扩展名作为图片资源名
                                        val pathList = resourceBuyId.des.split("/")
                                        val picName = if(pathList[pathList.size - 1].contains(".")){
                                            pathList[pathList.size - 1].substring(0, pathList[pathList.size - 1].indexOf("."))
                                        }else{
                                            pathList[pathList.size - 1]
                                        }
                                        Log.e("tag","===sleepImprove==="+picName)
                                        Log.e("tag","===sleepImprove==id="+ResIdUtil.mipmap(Utils.getApp().applicationContext, picName))
                                        // ResIdUtil.mipmap turns the picture name into a mipmap id
                                        // in the app's own package, so the name must match a
                                        // bundled resource.
                                        ivsBigPic.loadLocalUri(ResIdUtil.mipmap(Utils.getApp().applicationContext, picName))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.attach(requireView().findViewById<RecyclerView>(R.id.rvTodayOuter))
    }

    /**
     * Only logs; nothing is saved or released on pause.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag","==TodayFragment===onPause()==")
    }

    /**
     * Observers are bound to the fragment itself (this), not to viewLifecycleOwner, so their
     * lifetime follows the fragment.
     */
    override fun observe() {
        super.observe()
        // Only logs the size and contents; this data does not reach the adapter.
        mViewModel.userChooseCourseLiveData.observe(this@TodayFragment, Observer {
            Log.e("tag","===userChooseCourseLiveData==="+it.size+"===="+it.toString())
        })

        // The only place where loaded data reaches the list. It stores the day, saves the list and
        // then displays it, so the next onViewCreated can treat the cache as fresh.
        mViewModel.userDailyResourceLiveData.observe(this@TodayFragment, Observer {
            Log.e("tag","===userDailyResourceLiveData==="+it.toString())
            // The day is written without a year, so the cache check in onViewCreated compares bare
            // day numbers.
            val nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            SpHelper.encode("day_of_year_this_data",nowDay)
            UserTodayCourseStore.setUserTodayCourse(it)
            // Reads back from the store rather than using it directly, so the screen shows exactly
            // what onResume would show later.
            adapter!!.submitList(UserTodayCourseStore.getUserTodayCourse()!!)
        })

    }
}
