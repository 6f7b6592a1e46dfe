/*
 * Shows a list of series courses read from a bundled JSON asset in a RecyclerView, and routes a
 * tap on an item to a course screen. The same adapter is filled once the view exists and refilled
 * on every resume, so the list always shows the asset's current contents. A tap goes through a
 * debounce check, then sends an analytics event named by the row's position. It then builds a
 * HomeSleep from the tapped item and passes it to getSingleSourceByIdData. That method looks up
 * the item's typeid in a second asset to pick which activity to open.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.gartevik.arecyclershadow.SingleItemShadow
import com.gartevik.ashadow.RoundShadow
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SeriesCourses
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.MuseCourseAdapter
import com.solnevik.niceday.module_main.viewmodel.SleepViewModel

import java.util.Arrays

/**
 * 睡眠课程
 */
class CourseFragment : BaseVmFragment<SleepViewModel>() {

    //高德地图实例
    private var mAMap: AMap? = null
    /**
     * Created on first access and shared by initRv, getData and the click handler, so all of them
     * work on the same list.
     */
    private val mAdapter by lazy { MuseCourseAdapter() }

    override fun layoutRes(): Int {
        return R.layout.main_fragment_course
    }

    override fun viewModelClass(): Class<SleepViewModel> = SleepViewModel::class.java

    /**
     * initRv calls requireView, so it can only run once the view exists, which is why it runs here
     * and not earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        getData()
    }

    /**
     * A null asset string leaves the list as it was. parseString followed by asJsonArray throws if
     * the top-level JSON is not an array.
     */
    private fun getData() {
        val dataJson = AssetsJsonUtils().getJson("me_temp.json", Utils.getApp())
        if (dataJson != null) {
            val dataObject =
                JsonParser.parseString(dataJson).asJsonArray
            val allMineList =
                Gson().fromJson(dataObject, Array<SeriesCourses>::class.java)
                    .asList()
                    .toMutableList()
            // An empty array is skipped, so the adapter keeps whatever list it showed before
            // instead of being cleared.
            if (allMineList.size != 0) {
                mAdapter.setList(allMineList)
            }
        }
    }

    private fun initMap() {}

    private fun onClick() {}

    private fun initRv(){
        // applyDimension turns dp into pixels by multiplying by the screen density. At density
        // 3.0, the 16 dp shadow radius becomes 48 px and the 24 dp corner radius becomes 72 px.
        val key = RoundShadow.Key().apply {
            solidColor = Color.parseColor("#ffffff")
            // parseColor reads eight hex digits as alpha first, so this shadow colour is
            // translucent, unlike the opaque white fill.
            shadowColor = Color.parseColor("#1A005AFF")
            shadowRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            )
            radii = FloatArray(8)
            val r= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                resources.displayMetrics
            )
            // Fills all eight entries of radii with the same pixel value, so every corner gets the
            // same rounding.
            Arrays.fill(radii, r)
        }

        val shadow = SingleItemShadow(key)

        // The decoration is added each time initRv runs, and that happens once per onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.rvMuseCourse).addItemDecoration(shadow)

        requireView().findViewById<RecyclerView>(R.id.rvMuseCourse).adapter = mAdapter

        mAdapter.addChildClickViewIds(R.id.llItemMuseCourse)
        // isFastClick filters out rapid repeat taps. Only taps that pass the check report an event
        // or navigate.
        mAdapter.setOnItemClickListener{ _, _, position ->
            if (!FastClickUtils.isFastClick()){
                // The reported name depends only on the row position, not on the item's data. A
                // tap at position 11 or later sends no event but still navigates below.
                when (position) {
                    0 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "冥想,从这里开始"
                        ))
                    }
                    1 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "冥想初体验"
                        ))
                    }
                    2 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "缓解焦虑"
                        ))
                    }
                    3 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "提升幸福感"
                        ))
                    }
                    4 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "睡眠习惯养成"
                        ))
                    }
                    5 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "自律养成"
                        ))
                    }
                    6 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "提升效率"
                        ))
                    }
                    7 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "视觉想象"
                        ))
                    }
                    8 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "调节身体"
                        ))
                    }
                    9 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "释放自己"
                        ))
                    }
                    10 -> {
                        YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Course", mutableMapOf(
                            "name" to "一周计划"
                        ))
                    }
                }

                // The position comes straight from the adapter callback, so it indexes the list
                // that getData last set.
                val itBean = mAdapter.data[position]
                // The middle fields are fixed as "1", "1" and "", and typeid fills both of the
                // last two fields. This object is later sent to the next screen as JSON.
                val homeSleep = HomeSleep(
                    itBean.illid, itBean.name, itBean.resmin,
                    "1", "1", "",
                    itBean.times, itBean.typeid, itBean.typeid)
                //去课程列表
                getSingleSourceByIdData(
                    itBean.typeid,// 类型
                    homeSleep
                )
            }

        }
    }


    /**
     * 数据分类
     */
    fun getSingleSourceByIdData(typeId:String ,homeSleep: HomeSleep) {
        // Reads and parses class_temp.json again on every tap. If the asset string is null, the
        // tap opens nothing.
        val dataJson = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        if (dataJson != null) {
            val allMineList = Gson().fromJson(JsonParser.parseString(dataJson).asJsonArray,
                Array<AllClassResource>::class.java).asList().toMutableList()
            // forEach does not stop at a match, so every entry with the same typeid and a clid of
            // "1" starts its own navigation.
            allMineList.forEach{ sonItem ->
                if (sonItem.typeid == typeId) {
                    if (sonItem.clid == "1") {
                        // For example, an entry with type "7" routes to
                        // SleepSeriesCoursesActivity, and one with type "2" routes to
                        // NormalSeriesCoursesActivity. Both routes use the same bundle key.
                        if (sonItem.type == "4"||sonItem.type == "7") {
                            val b = Bundle()
                            b.putString("normal_series_courses",
                                Gson().toJson(homeSleep))
                            RouteCenter.navigate("/main/SleepSeriesCoursesActivity",b)
                        }else {
                            val b = Bundle()
                            b.putString(
                                "normal_series_courses",
                                Gson().toJson(homeSleep)
                            )
                            RouteCenter.navigate("/main/NormalSeriesCoursesActivity", b)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, because the fragment loads all its data from assets.
         */
        fun newInstance() = CourseFragment()
        val TAG = CourseFragment::class.java.simpleName

        const val MINE="mine"
    }

    override fun initView() {
        super.initView()
        Log.e("tag", "===DeviceMapFragment==走了=initView=")
    }

    override fun initData() {
        super.initData()
        Log.e("tag", "===DeviceMapFragment==走了=initData=")
    }

    override fun observe() {
        super.observe()
        getMViewModel().let {
            when(it){

                else ->{}
            }
        }
    }

    /**
     * Reloads the asset each time the fragment comes back into view, replacing the list set in
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    override fun onPause() {
        super.onPause()
        Log.e("tag","==CourseFragment===onPause()==")
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The status bar uses the muse background colour and light text. fitsSystemWindows keeps the
     * layout below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            //状态栏颜色
            statusBarColor(R.color.main_colorMuse_bg)
            //是否占据状态栏
            fitsSystemWindows(true)
            //设置顶部状态栏字体颜色
            statusBarDarkFont(false)
        }.init()

    }
}
