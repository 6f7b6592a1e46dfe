/*
 * Runs a search screen. On create it attaches click and text listeners, fills a hot-tag LabelsView
 * with a fixed keyword list, and asks SearchViewModel for the first-entry list; initView binds two
 * RecyclerViews, one for that list and one for search results. A query comes from the Search
 * button or a tapped tag, goes to mViewModel.findClassByEdite, and comes back through
 * searchResultLiveData. Each handler that changes panels sets exactly one of rlStartIsStart,
 * llTextIsComm, rvRvSearchResult and rlNoSearchData to VISIBLE and the rest to GONE. Tapping an
 * item in either list builds a Bundle of Gson JSON and passes it to RouteCenter.navigate with a
 * route picked from that item.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.SearchFindBot
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.SearchDetailsAdapter
import com.solnevik.niceday.module_main.adapter.SearchTypeAdapter
import com.solnevik.niceday.module_main.viewmodel.SearchViewModel

class SearchActivity : BaseVmActivity<SearchViewModel>() {
    override fun layoutRes(): Int = R.layout.main_search_activity
    /**
     * 首次进入搜索页面数据源
     */
    private val mAdapter: SearchTypeAdapter by lazy { SearchTypeAdapter() }
    /**
     * 搜索结果
     */
    private val mDetailsAdapter: SearchDetailsAdapter by lazy {
        // Created on first access. The searchResultLiveData observer replaces its whole list on
        // each result, and initRv binds it to rvRvSearchResult.
        SearchDetailsAdapter()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onClick()
        getTagData()
        // The view model gets this activity, and its answer arrives through
        // userSelectTypeLiveData, which observe() feeds into mAdapter.
        mViewModel.getSearchBot(this)
    }

    /**
     * 假数据
     */
    private fun getTagData(){
        // These eight keywords are a fixed local list and are not loaded from the view model.
        // Adding or removing entries here changes the hot tags directly.
        var mSearchTagDataton = mutableListOf<String>().apply {
            add("放松")
            add("焦虑")
            add("睡眠")
            add("专注")
            add("助眠音乐")
            add("紧张")
            add("白噪音")
            add("午休")
        }

        // Each string becomes one tappable label. Taps are handled by the listener already
        // attached in onClick, which runs before this method in onCreate.
        findViewById<LabelsView>(R.id.lvSearchTag).setLabels(mSearchTagDataton)

    }

    private fun onClick() {
        // 热搜标签 点击事件
        findViewById<LabelsView>(R.id.lvSearchTag).setOnLabelClickListener { label, data, position ->
            if (!FastClickUtils.isFastClick()){
                // Copies the tapped label into the search box and moves the cursor to its end,
                // then searches for it at once. Unlike the Search button, no loading dialog is
                // shown and no event is sent, though the result observer still calls
                // dismissLoading.
                findViewById<EditText>(R.id.etSearch).apply {
                    setText(label?.text )
                    setSelection(label?.text?.length!!)
                }

                //点击热门 触发请求
                mViewModel.findClassByEdite(label.text.toString())
            }
        }
        // EditText 点击事件
        findViewById<EditText>(R.id.etSearch).clickWithTrigger {
            //点击事件操作
            Log.e("tag", "====点击了===etSearch==")
            // A tap brings back the start panel only when the box is empty. With text present,
            // whatever panel is showing stays.
            if (findViewById<EditText>(R.id.etSearch).text.toString().length == 0 ) {
                findViewById<RelativeLayout>(R.id.rlStartIsStart).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTextIsComm).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvRvSearchResult).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNoSearchData).visibility = View.GONE
            }
        }

        // EditText 输入事件
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.e("tag", "====beforeTextChanged===="+s)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e("tag", "====onTextChanged===="+s)
            }

            override fun afterTextChanged(s: Editable?) {

                // Emptying the box, for example by deleting its last character, shows llTextIsComm
                // rather than the start panel. Non-empty edits change no panel, so old results
                // stay until a new search returns.
                if (s == null ||s.length == 0) {
                    findViewById<RelativeLayout>(R.id.rlStartIsStart).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llTextIsComm).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvRvSearchResult).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlNoSearchData).visibility = View.GONE

                }
                Log.e("tag", "====afterTextChanged===="+s)
            }
        })




        // 搜索
        findViewById<TextView>(R.id.tvToSearch).clickWithTrigger {



            //点击事件操作
            var mIntputSearch = findViewById<EditText>(R.id.etSearch).text.toString()
            // Whitespace-only input such as "   " trims to length 0 and only shows a toast.
            // Otherwise the trimmed text is searched, so " sleep " is sent as "sleep".
            if (mIntputSearch.trim().length == 0) {
                showErrorToast("请输入搜索内容！")

            } else {

                val buriedPointMessage = mutableMapOf<String, String>().apply {
                    this["name"] = "关键词搜索"
                }
                // Records a Search.Option event named 关键词搜索 before the request is made.
                YouMengUtils.toEventBurialPoint(this, "Search.Option", buriedPointMessage)
                //搜索中提示
                showLoading("搜索中")
                // The loading dialog shown above is closed by the searchResultLiveData observer
                // when a result list arrives.
                mViewModel.findClassByEdite(mIntputSearch.trim())
            }







        }

        // 返回
        findViewById<ImageView>(R.id.ivSearchFinish).clickWithTrigger {
            finish()
        }

    }

    override fun initView() {
        super.initView()

        initRv()
    }

    override fun observe() {
        super.observe()

        //观察器 首次进入时数据源
        mViewModel.userSelectTypeLiveData.observe(this, Observer<List<SearchFindBot>> {
            // setList replaces the adapter's entire list with the one just emitted.
            mAdapter.setList(it)
        })

        //观察器 搜索返回结果
        mViewModel.searchResultLiveData.observe(this, Observer<List<AllClassResource>> {
            // Every result, including an empty list, closes the loading dialog first.
            dismissLoading()
            mDetailsAdapter.setList(it)

            // A non-empty list shows only the results list, while an empty list shows only
            // rlNoSearchData. Both branches hide the start panel and llTextIsComm.
            if( it.size != 0){
                findViewById<RelativeLayout>(R.id.rlStartIsStart).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTextIsComm).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvRvSearchResult).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlNoSearchData).visibility = View.GONE
            }else{
                //没有数据的时候显示 没有结果的布局

                findViewById<RelativeLayout>(R.id.rlStartIsStart).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTextIsComm).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvRvSearchResult).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNoSearchData).visibility = View.VISIBLE
            }

       })



    }

    /**
     * Binds both lists and their item-tap handlers; the handlers read the adapters' data at tap
     * time.
     */
    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvSearchBotType).apply {
            adapter = mAdapter
            mAdapter.addChildClickViewIds(R.id.llItemDeviceList)
            mAdapter.setOnItemClickListener { adapter, view, position ->

                if (!FastClickUtils.isFastClick()){
                    // position indexes mAdapter.data directly. illid and type are converted with
                    // toInt, so a non-numeric value throws NumberFormatException while the
                    // SingleProtect is built.
                    var searchFindBot =  mAdapter.data[position]
                    //到SOS页面
                    var sosSingleProtect = SingleProtect(
                    searchFindBot.illid.toInt(),
                    0,
                    searchFindBot.name,
                    searchFindBot.resmin,
                    searchFindBot.type.toInt(),
                    "",
                    0)
                    val bundleType  = Bundle().apply {
                        putString("singleProtect",Gson().toJson(sosSingleProtect))
                    }
                    // The SingleProtect is sent as JSON under the key singleProtect, built with
                    // Gson from the fields filled in above.
                    RouteCenter.navigate("/main/SosActivity", bundleType)

                }
            }
        }
        findViewById<RecyclerView>(R.id.rvRvSearchResult).apply {
            adapter  = mDetailsAdapter
            mDetailsAdapter.addChildClickViewIds(R.id.clMyLike)
            mDetailsAdapter.setOnItemClickListener { adapter, view, position ->
                if (!FastClickUtils.isFastClick()){
                    //到产品页面
                    var allClassResource =  mDetailsAdapter.data[position]
                   // The analytics event depends only on the row's position, not its content. Rows
                   // 0 to 7 each send Search.Option with their own fixed name, and a row at
                   // position 8 or later sends no event but still navigates below.
                   when(position){
                    0 ->{
                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "冥想入门"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)

                    }
                    1 -> {

                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "快速入睡"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    2 -> {

                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "情绪调节"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    3 -> {


                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "保持自律"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    4 -> {


                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "提升专注"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    5 -> {

                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "清晨冥想"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    6 -> {

                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "午间冥想"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                    7 -> {

                        // Util 友盟统计点击事件
                        val buriedPointMessage = mutableMapOf<String, String>().apply {
                            this["name"] = "晚上冥想"
                        }
                        YouMengUtils.toEventBurialPoint(this@SearchActivity, "Search.Option", buriedPointMessage)
                    }
                }



                    /**
                     * 将条目id 处理
                     */
                    val illAllResourcesIds =  mDetailsAdapter.data[position]
                    // Reads the same item as allClassResource. Only the first element of rid is
                    // used, so an empty rid list throws here; its string form is converted by
                    // ResourceBuyIdUtils.getResourceBuyId.
                    val resourceBuyId = ResourceBuyIdUtils.getResourceBuyId(illAllResourcesIds.rid.get(0).toString())
                    // Every route below gets this same bundle. The converted id goes under
                    // all_seriews_recourse_course, and the item's JSON is stored twice, under
                    // today_single_exercise and all_seriews_course.
                    val bundleType  = Bundle().apply {
                        //更改条目id
                        putString("all_seriews_recourse_course",Gson().toJson(resourceBuyId))
                        putString("today_single_exercise",Gson().toJson(allClassResource))
                        putString("all_seriews_course",Gson().toJson(allClassResource))

                    }
                    // A type of "9", "10" or "11" opens one of three music players. Any other type
                    // string, including an empty or unexpected one, falls to
                    // /main/TodaySingleExerciseActivity.
                    when(allClassResource.type){
                        //睡眠商城
                        "9"->{
                            RouteCenter.navigate("/music/SleepStorePlayerActivity", bundleType)

                        }
                        //自然
                        "10"->{
                            RouteCenter.navigate("/music/NatureMusicPlayerActivity",bundleType )

                        }
                        //轻音乐
                        "11"->{
                            RouteCenter.navigate("/music/LightMusicPlayerActivity", bundleType)
                        }
                        else->{
                            RouteCenter.navigate("/main/TodaySingleExerciseActivity", bundleType)

                        }
                    }



                }
            }

        }
    }

    override fun viewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun initImmersionBar() {


        // Colours the status bar with main_colorPrimary and turns dark status-bar text off.
        // fitsSystemWindows(true) keeps the layout from drawing under the bar.
        ImmersionBar.with(this).statusBarColor(R.color.main_colorPrimary).fitsSystemWindows(true)
            .statusBarDarkFont(false).init()
    }
}
