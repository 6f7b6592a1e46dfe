/*
 * Builds a sleep screen from two bundled JSON assets. The sl_temp.json entries fill four fixed
 * cards, and the class_temp.json entries are filtered into a horizontal list of up to five items.
 * onViewCreated first binds the RecyclerView, then parses the card data into toMutableList, then
 * fills the list, then wires the card clicks. Those click handlers read toMutableList by positions
 * 0 to 3, so they depend on getSleepData having stored at least four entries. Every navigation
 * serializes the chosen item to a JSON string with Gson and passes it in a Bundle under a key that
 * depends on the destination.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.SleepMuseHorAdapter
import com.solnevik.niceday.module_main.viewmodel.SleepViewModel

class SleepFragment : BaseVmFragment<SleepViewModel>() {


    private var mAMap: AMap? = null
    /**
     * First card entry (index 0), set by getSleepData; it stays null if the sl_temp.json asset
     * returns null.
     */
    var smgs: HomeSleep? = null
    /**
     * The delegated property gets a JVM getter whose default name would clash with the explicit
     * getMAdapter() function at the bottom, so it is renamed; the adapter is created on first
     * access.
     */
    @get:JvmName("lazyMAdapter") private val mAdapter: SleepMuseHorAdapter by lazy {
        SleepMuseHorAdapter()
    }
    /**
     * Replaced wholesale by getSleepData; positions are fixed slots: 0 improve plan, 1 nature
     * sounds, 2 bedtime stories, 3 sleep music. While it holds fewer than four entries, the
     * matching card click throws IndexOutOfBoundsException.
     */
    var toMutableList: MutableList<HomeSleep> = mutableListOf()

    override fun layoutRes(): Int {
        return R.layout.main_fragment_sleep
    }

    /**
     * All view lookups use requireView(), which only works once the view exists, so setup runs
     * here; getSleepData must run before any card click reads toMutableList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        getSleepData()
        getSleepMuseHorData()
        initOnClik()
    }

    /**
     * Keeps class_temp.json entries whose type is "7" and whose series is not "1", in asset order;
     * if the asset is null the adapter is given an empty list.
     */
    private fun getSleepMuseHorData() {
        val utils = AssetsJsonUtils()
        val assets = utils.getJson("class_temp.json", Utils.getApp())
        val allClassResourceList: MutableList<AllClassResource> = ArrayList()
        assets?.let {
            // Throws if the asset's root element is not a JSON array.
            val jsonArray = JsonParser.parseString(it).asJsonArray
            val list =
                Gson().fromJson(jsonArray, Array<AllClassResource>::class.java).toMutableList()
            for (i in list) {
                if (i.type == "7" && i.series != "1") {
                    allClassResourceList.add(i)
                }
            }
        }
        Log.e("tag", "===getSleepMuseHorData====" + allClassResourceList.size)
        // take(5) caps the list without failing on shortage, e.g. 8 matches show the first 5 and 3
        // matches show all 3.
        val mAllClassResourceList = allClassResourceList.take(5).toMutableList()
        getMAdapter().setList(mAllClassResourceList)
    }

    override fun initView() {
        super.initView()
        Log.e("tag", "===DeviceMapFragment==走了=initView=")
    }

    private fun initOnClik() {
        requireView().findViewById<TextView>(R.id.tvMoreSleepMuse).clickWithTrigger {
            RouteCenter.navigate("/main/SleepMuseActivity")
        }
        requireView().findViewById<LinearLayout>(R.id.llBeforSleepStore).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(
                requireActivity(), "Sleep.Explore", mutableMapOf("name" to "睡前故事")
            )
            val bundle = Bundle().apply {
                // Index 2 is the same entry beforSleepStore rendered on this card.
                putString("goodnightstore", Gson().toJson(toMutableList[2]))
            }
            RouteCenter.navigate("/main/GoodNightStoreActivity", bundle)
        }
        requireView().findViewById<LinearLayout>(R.id.llSleepMusic).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(
                requireActivity(), "Sleep.Explore", mutableMapOf("name" to "助眠音乐")
            )
            val bundle = Bundle().apply {
                // Index 3 is the entry sleepMusic rendered on this card.
                putString("light_music", Gson().toJson(toMutableList[3]))
            }
            RouteCenter.navigate("/main/LightMusicActivity", bundle)
        }
        requireView().findViewById<LinearLayout>(R.id.llNatureSurrounds).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(
                requireActivity(), "Sleep.Explore", mutableMapOf("name" to "大自然环绕音")
            )
            val bundle = Bundle().apply {
                // Index 1 is the entry natureSurrounds rendered on this card.
                putString("nature_sound", Gson().toJson(toMutableList[1]))
            }
            RouteCenter.navigate("/main/NatureSoundActivity", bundle)
        }
        requireView().findViewById<FrameLayout>(R.id.flSleepImprove).clickWithTrigger {
            YouMengUtils.toEventBurialPoint(
                requireActivity(), "Sleep.Plan", mutableMapOf("name" to "改善睡眠计划")
            )
            val bundle = Bundle().apply {
                // Index 0 is the entry sleepImprove rendered; getSingleSourceByIdData sends the
                // same key to the same destination.
                putString("normal_series_courses", Gson().toJson(toMutableList[0]))
            }
            RouteCenter.navigate("/main/SleepSeriesCoursesActivity", bundle)
        }
    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvSleepMuseHor).apply {
            adapter = getMAdapter()
            getMAdapter().apply {
                addChildClickViewIds(R.id.llHorSleep)
                setOnItemClickListener { adapter, view, position ->
                    if (!FastClickUtils.isFastClick()) {
                        // position indexes the adapter's current data, which is the filtered list
                        // of at most five resources.
                        val all = getMAdapter().data[position]
                        YouMengUtils.toEventBurialPoint(
                            requireActivity(),
                            "Sleep.Meditaion",
                            mutableMapOf("name" to all.name)
                        )
                        val bundle = Bundle().apply {
                            putString("all_class_resource", Gson().toJson(all))
                        }
                        RouteCenter.navigate("/main/SleepMuseDetailActivity", bundle)
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        Log.e("tag", "===DeviceMapFragment==走了=initData=")
    }

    /**
     * Parses sl_temp.json into HomeSleep entries, stores them in toMutableList and renders the
     * four cards from indexes 0 to 3. An asset with fewer than four entries throws here. A null
     * asset leaves the cards unrendered and the list empty.
     */
    fun getSleepData() {
        val utils = AssetsJsonUtils()
        val assets = utils.getJson("sl_temp.json", Utils.getApp())

        assets?.let {
            val jsonArray = JsonParser.parseString(it).asJsonArray
            toMutableList =
                Gson().fromJson(jsonArray, Array<HomeSleep>::class.java).toMutableList()
            Log.e("tag", "==getSleepData=toMutableList====" + toMutableList.size+"===="+toMutableList.toString())
            smgs = toMutableList[0]
            val dzrhr = toMutableList[1]
            val sqgs = toMutableList[2]
            val zmyy = toMutableList[3]
            sleepImprove(smgs!!)
            natureSurrounds(dzrhr)
            beforSleepStore(sqgs)
            sleepMusic(zmyy)
        }
    }

    /**
     * Scans every class_temp.json entry and navigates once for each one whose typeid and clid both
     * match. Duplicate matches open the destination more than once, and no match does nothing.
     */
    fun getSingleSourceByIdData(typeId: String, cilId: String) {
        val utils = AssetsJsonUtils()
        val assets = utils.getJson("class_temp.json", Utils.getApp())

        assets?.let {
            val jsonArray = JsonParser.parseString(it).asJsonArray
            // This local shadows the field of the same name, so the card data in the field is not
            // changed.
            val toMutableList: MutableList<AllClassResource> =
                Gson().fromJson(jsonArray, Array<AllClassResource>::class.java).toMutableList()
            for (i in toMutableList) {
                if (i.typeid.equals(typeId) && i.clid.equals(cilId)) {
                    val bundle = Bundle().apply {
                        putString("normal_series_courses", Gson().toJson(i))
                    }
                    RouteCenter.navigate("/main/SleepSeriesCoursesActivity", bundle)
                }
            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.sleepLiveData.observe(
            this@SleepFragment
        ) { }
    }

    /**
     * Looks up a descriptor by the entry's illid. If one is found, it takes the last "/" segment
     * of des and cuts it at the first dot: "a/b/moon.png" gives "moon" and "a/b/moon.v2.png" also
     * gives "moon". It then resolves that name as a mipmap background. Title and description are
     * set whether or not the lookup succeeds.
     */
    private fun sleepMusic(zmyy: HomeSleep) {
        val padResourceBuyId = ResourceBuyIdUtils.getResourceBuyId(zmyy.illid)
        padResourceBuyId?.let {
            var imageName = ""
            val list = it.des.split("/")
            // split always returns at least one element, so list.size - 1 is a valid index even
            // when des has no "/".
            if (list[list.size - 1].contains(".")) {
                val index = list[list.size - 1].indexOf(".")
                val iconName = list[list.size - 1].substring(0, index)
                imageName = iconName
            } else {
                imageName = list[list.size - 1]
            }
            requireView().findViewById<LinearLayout>(R.id.llSleepMusic)
                .setBackgroundResource(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        imageName
                    )
                )
        }
        requireView().findViewById<TextView>(R.id.tvSleepMusicTitle).text = zmyy.name
        requireView().findViewById<TextView>(R.id.tvSleepMusicDes).text = zmyy.resmin
    }

    /**
     * Same name derivation as sleepMusic, applied to the bedtime stories card's background.
     */
    private fun beforSleepStore(sqgs: HomeSleep) {
        val padResourceBuyId = ResourceBuyIdUtils.getResourceBuyId(sqgs.illid)
        padResourceBuyId?.let {
            var imageName = ""
            val list = it.des.split("/")
            if (list[list.size - 1].contains(".")) {
                val index = list[list.size - 1].indexOf(".")
                val iconName = list[list.size - 1].substring(0, index)
                imageName = iconName
            } else {
                imageName = list[list.size - 1]
            }
            Log.e("tag", "===beforSleepStore==" + imageName)
            requireView().findViewById<LinearLayout>(R.id.llBeforSleepStore)
                .setBackgroundResource(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        imageName
                    )
                )
        }
        requireView().findViewById<TextView>(R.id.tvBeforSleepStoreTitle).text = sqgs.name
        requireView().findViewById<TextView>(R.id.tvBeforSleepStoreDes).text = sqgs.resmin
    }

    /**
     * Same name derivation as sleepMusic, applied to the nature sounds card's background.
     */
    private fun natureSurrounds(dzrhr: HomeSleep) {
        val padResourceBuyId = ResourceBuyIdUtils.getResourceBuyId(dzrhr.illid)
        padResourceBuyId?.let {
            var imageName = ""
            val list = it.des.split("/")
            if (list[list.size - 1].contains(".")) {
                val index = list[list.size - 1].indexOf(".")
                val iconName = list[list.size - 1].substring(0, index)
                imageName = iconName
            } else {
                imageName = list[list.size - 1]
            }
            Log.e("tag", "===natureSurrounds===" + list.toString())
            requireView().findViewById<LinearLayout>(R.id.llNatureSurrounds)
                .setBackgroundResource(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext,
                        imageName
                    )
                )
        }
        requireView().findViewById<TextView>(R.id.tvNatureSurroundsTitle).text = dzrhr.name
        requireView().findViewById<TextView>(R.id.tvNatureSurroundsDes).text = dzrhr.resmin
    }

    /**
     * Same name derivation as sleepMusic, but the resolved mipmap goes into an ImageView through
     * loadLocalUriRound with 32 as its second argument, not into a background.
     */
    private fun sleepImprove(smgs: HomeSleep) {
        val padResourceBuyId = ResourceBuyIdUtils.getResourceBuyId(smgs.illid)
        padResourceBuyId?.let {
            var imageName = ""
            val list = it.des.split("/")
            if (list[list.size - 1].contains(".")) {
                val index = list[list.size - 1].indexOf(".")
                val iconName = list[list.size - 1].substring(0, index)
                imageName = iconName
            } else {
                imageName = list[list.size - 1]
            }
            Log.e("tag", "===sleepImprove===" + imageName)
            Log.e(
                "tag",
                "===sleepImprove==id=" + ResIdUtil.mipmap(Utils.getApp().applicationContext, imageName)
            )
            requireView().findViewById<ImageView>(R.id.ivSleepImprove)
                .loadLocalUriRound(ResIdUtil.mipmap(Utils.getApp().applicationContext, imageName), 32)
        }
        // Joins name, ":", times and 天; e.g. name "Plan" with times 21 shows "Plan:21天".
        requireView().findViewById<TextView>(R.id.tvSleepImproveTime).text = smgs.name+":"+smgs.times+"天"
        requireView().findViewById<TextView>(R.id.tvSleepImproveTitle).text = smgs.name
        requireView().findViewById<TextView>(R.id.tvSleepImproveDes).text = smgs.resmin
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initImmersionBar() {
        // Colors the status bar with main_colorSleep and turns off dark status-bar icons; init()
        // applies the settings after they are configured.
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.main_colorSleep)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    override fun onPause() {
        super.onPause()
        Log.e("tag", "==SleepFragment===onPause()==")
    }


    private fun onClick() {

    }

    private fun initMap() {

    }

    /**
     * Returns the same class as the BaseVmFragment type argument.
     */
    override fun viewModelClass(): Class<SleepViewModel> {
        return SleepViewModel::class.java
    }


    companion object {
        val TAG: String = SleepFragment::class.java.simpleName
        const val MINE = "mine"

        /**
         * create Fragment 获得其实例
         */
        fun newInstance(): SleepFragment {
            // Takes no arguments; all content comes from bundled assets after the view is created.
            return SleepFragment()
        }
    }

    /**
     * The first call creates the lazy adapter; later calls return that same instance.
     */
    private fun getMAdapter(): SleepMuseHorAdapter {
        return mAdapter
    }
}
