/*
 * Shows a course or SOS screen whose content comes from a ViewModel. When the intent carries a
 * "singleProtect" JSON extra, the screen loads banners for that item's type. Without it, the
 * screen falls back to the default SOS data. Three LiveData streams fill a looping
 * BannerViewPager, a RecyclerView list and a zooming Banner with an indicator. Taps on list rows
 * and on banner pages both serialize the tapped item to JSON and route to the single-exercise
 * screen under the same bundle key. The pager's looping follows onResume and onPause, and onPause
 * also sends a close event chosen by courseName.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.config.AppConstants
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.data.bean.SosBannerBean
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.SosAdapter
import com.solnevik.niceday.module_main.adapter.SosBannerAdapter
import com.solnevik.niceday.module_main.viewholder.SosBannerPageViewHolder
import com.solnevik.niceday.module_main.viewmodel.SosViewModel
import com.solnevik.niceday.module_main.widget.CirclesIndicator
import com.solnevik.niceday.module_main.widget.SosBanner
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.ZoomOutPageTransformer
import com.zhpan.bannerview.BannerViewPager

class SosActivity : BaseVmActivity<SosViewModel>() {
    /**
     * Created lazily on first use in initRv; the sosListLiveData observer later replaces its rows
     * through setList.
     */
    private val mAdapter: SosAdapter by lazy { SosAdapter() }
    private lateinit var mViewPager: BannerViewPager<SosBannerBean, SosBannerPageViewHolder>
    private lateinit var mBannerView: Banner<AllClassResource?, SosBanner>
    /**
     * Stays null in the default SOS mode; it is set only when the intent extra is present.
     */
    var singleProtect: SingleProtect? = null

     /**
      * Picks both the header background in setTopBack and the close event sent in onPause, so the
      * two depend on the same string.
      */
     var courseName = "SOS"
    override fun viewModelClass(): Class<SosViewModel> {
        return SosViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_sos_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In this branch, the header title, description, list title and courseName all take
        // singleProtect.name, and the banner request passes the item's type converted to a string.
        if (intent.getStringExtra("singleProtect") != null) {
            val string = intent.getStringExtra("singleProtect")
            singleProtect = Gson().fromJson(string, SingleProtect::class.java)
            findViewById<TextView>(R.id.tvSosTitle).text = singleProtect!!.name
            findViewById<TextView>(R.id.tvSosDes).text = singleProtect!!.resmin
            findViewById<TextView>(R.id.tvListTitle).text = singleProtect!!.name
            courseName = singleProtect!!.name
            setTopBack(singleProtect!!.name)
            mViewModel.getBannerByTypeData(singleProtect!!.type.toString())
        } else {
            courseName = "SOS"
            setTopBack("SOS")
            // Without the extra, the same screen shows the SOS content through a separate
            // ViewModel request.
            mViewModel.getSosBannerData()
        }
        // Both lateinit views must be assigned here, before any LiveData value arrives; LiveData
        // delivers only once the activity is started, which comes after onCreate.
        mBannerView = findViewById(R.id.bannerSos) as Banner<AllClassResource?, SosBanner>

        setupViewPager()
        initRv()
        onClick()
    }
    /**
     * A name that matches no branch leaves the layout's own background unchanged. "SOS" and one
     * other course name share the ic_course_qxtj drawable.
     */
    private fun setTopBack(name: String) {
        when (name) {
            "SOS" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_qxtj)
            "冥想入门" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_mxrm)
            "保持自律" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_bczl)
            "提升专注" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_zjmx)
            "快速入睡" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_gssm)
            "情绪调节" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_course_qxtj)
            "午间冥想" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_wjmx_bg)
            "晚上冥想" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_wsmx_bg)
            "清晨冥想" -> findViewById<LinearLayout>(R.id.llSos).setBackgroundResource(R.mipmap.ic_qcmx_bg)
        }

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivSosFinish).clickWithTrigger {
            finish()
        }

    }

    private fun initRv() {
        val rvSos = findViewById<RecyclerView>(R.id.rvSos)
        rvSos.adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(R.id.rlBgGoodNightStore)
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // Drops taps that come too close together, so one tap opens one exercise
                    // screen.
                    if (!FastClickUtils.isFastClick()) {
                        //防止快速点击
                        val sosListItemBean = data[position]
                        val bundle = Bundle()
                        val json = Gson().toJson(sosListItemBean)
                        // Uses the same key as the banner click in observe, so the target screen
                        // reads both sources the same way.
                        bundle.putString("today_single_exercise", json)
                        RouteCenter.navigate("/main/TodaySingleExerciseActivity", bundle)
                    }
                }

            })
        }
    }

    private fun setupViewPager() {
        mViewPager = findViewById(R.id.bvpSos)!!
        mViewPager.apply {
            setAdapter(SosBannerAdapter())
            // Links the pager to this activity's lifecycle, alongside the manual startLoop and
            // stopLoop calls below.
            setLifecycleRegistry(this@SosActivity.lifecycle)
            setIndicatorVisibility(View.GONE)
            setIndicatorSliderColor(
                ContextCompat.getColor(
                    this@SosActivity,
                    R.color.main_unselect_color
                ), ContextCompat.getColor(this@SosActivity, R.color.main_select_color)
            )
            // The indicator is hidden just above, so these slider colors and radii only take
            // effect if it is shown again.
            setIndicatorSliderRadius(8, 10)
            setPageStyle(8)


        }
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            // Each emission rebuilds the pager pages from the new list through create.
            sosBannerLiveData.observe(this@SosActivity) { sosBannerListData ->
                //轮播图数据
                mViewPager.create(sosBannerListData)
            }
            sosListLiveData.observe(this@SosActivity) { sosListData ->

                mAdapter.setList(sosListData)
            }
            // This raw list feeds the second Banner. It is also stored in a shared static field,
            // where it outlives this activity.
            sosListOriginLiveData.observe(this@SosActivity) { sosBannerOiginData ->
                //banner数据
                AppConstants.Constants.sosBannerOiginData = sosBannerOiginData
                mBannerView.setAdapter(SosBanner(sosBannerOiginData)).setOrientation(0)
                mBannerView.setPageTransformer(ZoomOutPageTransformer())
                    .setOnBannerListener { data, position ->
                        if(!FastClickUtils.isFastClick()) {
                            val bundle = Bundle()
                            val json = Gson().toJson(data)
                            bundle.putString("today_single_exercise", json)
                            RouteCenter.navigate(
                                "/main/TodaySingleExerciseActivity",
                                bundle
                            )
                        }
                    }
                // The indicator becomes visible only once banner data has arrived, so an empty
                // screen shows no dots.
                findViewById<CirclesIndicator>(R.id.cirIndicator).visibility = View.VISIBLE
                mBannerView.setIndicator(findViewById<CirclesIndicator>(R.id.cirIndicator), false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Looping is already stopped in onPause; this call repeats the stop when the activity is
        // destroyed.
        mViewPager.stopLoop()
    }

    override fun onPause() {
        // Paired with startLoop in onResume, so the pager only auto-scrolls while the screen is in
        // the foreground.
        mViewPager.stopLoop()
        super.onPause()
        // onPause also runs when the exercise screen opens on top of this one, so the event is
        // sent then as well, not only on close. Each event sends a map with one entry whose key is
        // the event name and whose value is "1". For example, courseName "SOS" sends
        // "page_sos_close" with {"page_sos_close":"1"}. The three listed meditation names and any
        // unmatched name send nothing.
        when (courseName) {
            "SOS" -> {
                val percentageBean = mutableMapOf<String, String>("page_sos_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_sos_close", percentageBean)
            }
            "保持自律" -> {
                val percentageBean = mutableMapOf<String, String>("page_zilv_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_zilv_close", percentageBean)

            }
            "提升专注" -> {
                val percentageBean = mutableMapOf<String, String>("page_focus_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_focus_close", percentageBean)

            }
            "情绪调节" -> {
                val percentageBean = mutableMapOf<String, String>("page_emotion_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_emotion_close", percentageBean)

            }
            "快速入睡" -> {
                val percentageBean = mutableMapOf<String, String>("page_rushui_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_rushui_close", percentageBean)

            }
            "清晨冥想","午间冥想","晚上冥想" -> {
            }
            "冥想入门" -> {
                val percentageBean = mutableMapOf<String, String>("page_rumen_close" to "1")
                YouMengUtils.toEventBurialPoint(this, "page_rumen_close", percentageBean)
            }
        }

    }
    override fun onResume() {
        super.onResume()
        // Restarts auto-scrolling each time the screen returns to the foreground, undoing the stop
        // in onPause.
        mViewPager.startLoop()

    }

}
