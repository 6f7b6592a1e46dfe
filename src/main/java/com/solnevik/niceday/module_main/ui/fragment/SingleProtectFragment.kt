/*
 * Reads a bundled JSON array of courses, turns each entry into a SingleProtect whose picture is
 * looked up by its position, and shows the list in a RecyclerView drawn with a rounded shadow
 * decoration. onViewCreated wires the list first and then fills it. A tap outside the fast-click
 * window sends an analytics event for the first five positions, then passes the tapped item as
 * JSON to the route "/main/SosActivity". The view model is obtained but nothing is observed yet,
 * and most other lifecycle hooks only log or call super.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.gartevik.arecyclershadow.SingleItemShadow
import com.gartevik.ashadow.RoundShadow
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.MuseSingleProtectAdapter
import com.solnevik.niceday.module_main.viewmodel.SleepViewModel

/**
 * @Description 单人护航疗程
 */
class SingleProtectFragment : BaseVmFragment<SleepViewModel>() {
    override fun layoutRes(): Int {
        return R.layout.main_fragment_single_protect
    }

    override fun viewModelClass(): Class<SleepViewModel> {
        return SleepViewModel::class.java
    }

    private val mAdapter by lazy {
        MuseSingleProtectAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRv attaches the adapter and click handling before getData fills the list; both need
        // the created view, which requireView only provides from here on.
        initRv()
        getData()
    }

    private fun getData() {
        // If the asset cannot be read and str is null, nothing is loaded and the list stays empty.
        val str = AssetsJsonUtils().getJson("med_temp.json", Utils.getApp())
        str?.apply {
            //json数组
            val jsonArray = JsonParser.parseString(str).asJsonArray
            // An empty array leaves the adapter without data.
            if (jsonArray.size() != 0) {
                val singleProtects = mutableListOf<SingleProtect>()
                jsonArray.forEachIndexed { index, jsonElement ->
                    Log.e("tag", "===singlePro==index=" + index + "==singlePro==" + jsonElement)
                    // Each element must be an object holding all six keys; a missing key makes get
                    // return null and the following conversion throws, stopping the load.
                    val jsonObject = jsonElement.asJsonObject //element 转成json对象
                    val illid = jsonObject.get("illid").asInt
                    val medid = jsonObject.get("medid").asInt
                    val name = jsonObject.get("name").asString
                    val resmin = jsonObject.get("resmin").asString
                    val type = jsonObject.get("type").asInt
                    val typename = jsonObject.get("typename").asString
                    // The resource name is built from the position: index 0 looks up
                    // ic_single_protect_1, index 4 ic_single_protect_5. getIdentifier returns 0
                    // when no such mipmap exists.
                    val drawableId: Int =
                        resources.getIdentifier(
                            "ic_single_protect_${index + 1}",
                            "mipmap",
                            Utils.getApp().packageName
                        )

                    singleProtects.add(
                        SingleProtect(
                            illid,
                            medid,
                            name,
                            resmin,
                            type,
                            typename,
                           drawableId
                        )
                    )
                    // This runs once per element with the list built so far, so after the last
                    // element the adapter holds every entry in JSON order.
                    mAdapter.setList(singleProtects)
                }
            }
        }
    }

    private fun initRv() {
        // Sets a white fill, a translucent shadow with a 16dp blur and 24dp corners, converted to
        // pixels with the screen density.
        val key = RoundShadow.Key().apply {

            solidColor = Color.parseColor("#ffffff")
            shadowColor = Color.parseColor("#1A005AFF")
            shadowRadius =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
            // The eight values are an x and y radius for each of four corners; filling all with
            // one value gives equal round corners, for example 48px each at density 2.0.
            radii = FloatArray(8).also {
                it.fill(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        resources.displayMetrics
                    )
                )
            }
        }

        val shadow = SingleItemShadow(key)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvMuseSingleProtect)
        recyclerView.addItemDecoration(shadow)
        val rv = requireView().findViewById<RecyclerView>(R.id.rvMuseSingleProtect)
        rv.adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(
                R.id.llItemDeviceList,
            )
            setOnItemClickListener { _, view, position ->
                if (!FastClickUtils.isFastClick()) {
                    // Positions 0 to 4 each report a fixed course name under "Meditation.Unit";
                    // any later position skips the event but still navigates below.
                    when (position) {
                        0 -> {
                            val map: MutableMap<String, Any?> = mutableMapOf()
                            map["name"] = "冥想入门"
                            YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Unit", map)
                        }

                        1 -> {
                            val map: MutableMap<String, Any?> = mutableMapOf()
                            map["name"] = "改善睡眠"
                            YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Unit", map)
                        }

                        2 -> {
                            val map: MutableMap<String, Any?> = mutableMapOf()
                            map["name"] = "情绪调节"
                            YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Unit", map)
                        }

                        3 -> {
                            val map: MutableMap<String, Any?> = mutableMapOf()
                            map["name"] = "保持自律"
                            YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Unit", map)
                        }

                        4 -> {
                            val map: MutableMap<String, Any?> = mutableMapOf()
                            map["name"] = "提升专注"
                            YouMengUtils.toEventBurialPoint(requireActivity(), "Meditation.Unit", map)
                        }
                    }

                    // Adapter data keeps the order built in getData, so the position maps straight
                    // to the parsed entry.
                    val singleProtect = mAdapter.data[position]

                    val bundle = Bundle()
                    // The receiving screen gets the item as a JSON string under "singleProtect"
                    // and must decode it as a SingleProtect.
                    bundle.putString("singleProtect", Gson().toJson(singleProtect))
                    RouteCenter.navigate("/main/SosActivity", bundle)
                }
            }
        }
    }

    companion object {
        const val MINE = "mine"
        /**
         * The simple class name, usable as a tag for logs or fragment lookup.
         */
        val TAG: String = SingleProtectFragment::class.java.simpleName
        fun newInstance(): SingleProtectFragment {
            return SingleProtectFragment()
        }
    }

    override fun initView() {
        super.initView()
        // Only logs that the base class reached this hook.
        Log.e("tag", "===DeviceMapFragment==走了=initView=")
    }

    override fun initData() {
        super.initData()
        Log.e("tag", "===DeviceMapFragment==走了=initData=")
    }

    private fun initMap() {

    }

    override fun observe() {
        super.observe()
        mViewModel.apply {

        }
    }

    private fun onClick() {


    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Colours the status bar with the page background, keeps content out from under the system
     * bars and uses light status icons; init applies the settings.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.main_colorMuse_bg)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
            init()
        }
    }


    /**
     * Only logs the pause; no state is saved here.
     */
    override fun onPause() {
        super.onPause()
        Log.e("tag", "==SingleCourseFragment===onPause()==")
    }

}
