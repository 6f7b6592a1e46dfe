/*
 * Shows the detail screen for one exercise that arrives as JSON in the "today_single_exercise"
 * extra. onCreate decodes it into allClassResource, fills in the title, duration, description,
 * cover, like state and voice rows, and asks the view model for exercises of the same type.
 * observe() puts that result into the list. Tapping a list item reopens this screen with that
 * item. The voice rows set localResources, which is sent along with the exercise to a player
 * screen when the play area is tapped; the like checkbox inserts or deletes a MyLikeBean.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.click
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.FastClickUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.TodaySingleExAdapter
import com.solnevik.niceday.module_main.viewmodel.TodaySingleExerciseViewModel

class TodaySingleExerciseActivity : BaseVmActivity<TodaySingleExerciseViewModel>() {


    override fun viewModelClass(): Class<TodaySingleExerciseViewModel> {
        return TodaySingleExerciseViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.main_today_single_exercise_activity
    }

    /**
     * Created on first use; initRv attaches it to the list and observe() fills it.
     */
    private val mAdapter: TodaySingleExAdapter by lazy { TodaySingleExAdapter() }

    /**
     * Decoded from the intent in onCreate and read with !! by every click handler set up in
     * onClik.
     */
    var allClassResource: AllClassResource? = null
    /**
     * Resource for the chosen voice, looked up from an entry of allClassResource.rid; it is what
     * the play area sends to the player.
     */
    var localResources: AllLocalResources? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //独自的一个练习详情页面
        Log.e(
            "tag",
            "===AppConstants.BundleKey.TODAYSINGLEEXERCISE=====" + intent.getStringExtra("today_single_exercise")
        )

        // Without the extra, none of the views below are filled and no data is requested, but
        // initRv and onClik still run.
        if (intent.getStringExtra("today_single_exercise") != null) {
            val exerciseJson = intent.getStringExtra("today_single_exercise")

            allClassResource = Gson().fromJson(exerciseJson, AllClassResource::class.java)
            findViewById<TextView>(R.id.tvTodaySingleExTitle).text = allClassResource!!.name
            // The duration shows as whole minutes because the value is divided by 60 as a Long,
            // e.g. 600 gives "typename·10min" and 90 gives "typename·1min".
            findViewById<TextView>(R.id.tvTodaySingleExTime).text =
                allClassResource!!.typename + "·" + allClassResource!!.time.toLong() / 60 + "min"
            findViewById<TextView>(R.id.tvTodaySingleExDes).text = allClassResource!!.res

            val rid: List<Int> = allClassResource!!.rid
            val voice: List<Int> = allClassResource!!.voice

            // An empty voice list hides both voice rows, the related list and its two headings.
            if (voice.size == 0) {
                findViewById<LinearLayout>(R.id.llVoiceOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llVoiceTwo).visibility = View.GONE

                findViewById<RecyclerView>(R.id.rvTodaySingleEx).visibility = View.GONE
                findViewById<TextView>(R.id.tvMuseVoc).visibility = View.GONE
                findViewById<TextView>(R.id.tvTj).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rvTodaySingleEx).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMuseVoc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTj).visibility = View.VISIBLE

                // A single rid means one voice: voice[0] == 0 shows only the second row and styles
                // it as selected, any other value shows only the first row.
                if (rid.size == 1) {

                    localResources =
                        ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.rid[0].toString())

                    if (voice[0] == 0) {
                        findViewById<LinearLayout>(R.id.llVoiceOne).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llVoiceTwo).visibility = View.VISIBLE

                        findViewById<ImageView>(R.id.ivLuan).loadLocalUri(
                            R.mipmap.ic_select_luna
                        )
                        findViewById<TextView>(R.id.tvLuan)
                            .setBackgroundResource(R.drawable.main_bg_single_exercise_select)
                        findViewById<TextView>(R.id.tvLuan).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvLuan).typeface = Typeface.DEFAULT_BOLD
                    } else {
                        findViewById<LinearLayout>(R.id.llVoiceOne).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llVoiceTwo).visibility = View.GONE
                    }
                } else if (rid.size == 2) {
                    findViewById<LinearLayout>(R.id.llVoiceOne).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llVoiceTwo).visibility = View.VISIBLE
                }
            }
            // The cover is looked up by illid; its des path gives the mipmap name.
            val resourceBuyId =
                ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.illid) //练习封面id

            if (resourceBuyId != null) {
                // Keeps the last path segment and cuts it at its first dot, e.g. "img/cover.png"
                // gives "cover"; a name with no dot is used as is.
                val strings = resourceBuyId.des.split("/")
                var s: String
                if (strings.last().contains(".")) {
                    s = strings.last()
                    val i = s.indexOf(".")
                    s = s.substring(0, i)
                } else {
                    s = strings.last()
                }

                findViewById<ImageView>(R.id.ivTodaySingleEx).loadLocalUri(
                    ResIdUtil.mipmap(
                        Utils.getApp().applicationContext, s
                    )
                )
            }

            //是否点赞
            val myLike = MyLike.getMyLike(this)!!
            // A non-empty result for this typeid counts as liked.
            val is_like = myLike.getis_like(allClassResource!!.typeid)

            // Set here, before onClik attaches the change listener, so that the initial state does
            // not insert or delete a like.
            findViewById<CheckBox>(R.id.cbUserLike).isChecked = is_like.isNotEmpty()
            Log.e("tag", "TodaySingleExerciseActivity====" + is_like.size + "=====")

            // Makes rid[0] the default voice whenever rids exist, whatever the row setup above
            // chose.
            if (rid.size != 0) {
                localResources =
                    ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.rid[0].toString())
            }

            // The list of related exercises arrives asynchronously through todaySingleExLiveData
            // in observe().
            mViewModel.getTodaySingleExData(allClassResource!!.type)
        }
        // Called outside the extra check, so the adapter and handlers are always wired.
        initRv()
        onClik()


    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvTodaySingleEx).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.llBgTodaySingleEx)
        // Row taps use the item listener; the child id registered above only matters to a
        // child-click listener.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            val resource = mAdapter.data[position]
            val bundle = Bundle()
            //把选中的练习传过去


            bundle.putString(
                "today_single_exercise",
                Gson().toJson(resource)
            )
            RouteCenter.navigate(
                "/main/TodaySingleExerciseActivity",
                bundle
            )
            // Closing this copy keeps repeated taps from stacking detail screens.
            finish()

        }

    }

    override fun observe() {
        super.observe()
        mViewModel.todaySingleExLiveData.observe(this, Observer {

            // Replaces the whole list with each new value.
            mAdapter.setList(it)
        })

    }

    private fun onClik() {
        findViewById<ImageView>(R.id.ivTodaySingleExFinish).clickWithTrigger {
            finish()
        }

        // Fires on user toggles after onCreate has set the initial state.
        findViewById<CheckBox>(R.id.cbUserLike).setOnCheckedChangeListener { _, isChecked ->
            val time = System.currentTimeMillis()

            // Both branches build the same bean, with typeid used as the Long id and as typeid,
            // plus the current time; only the DAO call differs.
            val myLike = MyLike.getMyLike(this)!!
            if (isChecked)
                // Checked inserts the like.
                myLike.getinsert(
                    MyLikeBean(
                        allClassResource!!.typeid.toLong(),
                        allClassResource!!.typeid,
                        allClassResource!!.name,
                        allClassResource!!.typename,
                        allClassResource!!.time,
                        allClassResource!!.illid,
                        allClassResource!!.series,
                        allClassResource!!.type,
                        allClassResource!!.tag,
                        allClassResource!!.resmin,
                        time
                    )
                )
            else myLike.getdelet(
                MyLikeBean(
                    allClassResource!!.typeid.toLong(),
                    allClassResource!!.typeid,
                    allClassResource!!.name,
                    allClassResource!!.typename,
                    allClassResource!!.time,
                    allClassResource!!.illid,
                    allClassResource!!.series,
                    allClassResource!!.type,
                    allClassResource!!.tag,
                    allClassResource!!.resmin,
                    time
                )
            )

        }
        // First voice row: always picks rid[0], styles Jack as selected and Luan as unselected.
        findViewById<LinearLayout>(R.id.llVoiceOne).clickWithTrigger {
            localResources =
                ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.rid[0].toString())
            // Icon, background, text colour and weight are all swapped so exactly one row looks
            // selected.
            findViewById<ImageView>(R.id.ivJake).loadLocalUri(
                R.mipmap.ic_select_jack
            )
            findViewById<TextView>(R.id.tvJack)
                .setBackgroundResource(R.drawable.main_bg_single_exercise_select)


            findViewById<ImageView>(R.id.ivLuan).loadLocalUri(
                R.mipmap.ic_unselect_luna
            )
            findViewById<TextView>(R.id.tvLuan)
                .setBackgroundResource(R.drawable.main_bg_single_exercise_unselect)
            findViewById<TextView>(R.id.tvJack).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.tvJack).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tvLuan).setTextColor(Color.parseColor("#7F7F7F"))
            findViewById<TextView>(R.id.tvLuan).typeface = Typeface.DEFAULT

        }
        // Second voice row: uses rid[1] when there is more than one rid, otherwise falls back to
        // rid[0], which matches the single-rid case where only this row is shown.
        findViewById<LinearLayout>(R.id.llVoiceTwo).clickWithTrigger {
            if (allClassResource!!.rid.size == 1) {
                localResources =
                    ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.rid[0].toString())
            } else {
                localResources =
                    ResourceBuyIdUtils.getResourceBuyId(allClassResource!!.rid[1].toString())

            }

            // Mirror of the first row's styling, with Luan selected and Jack unselected.
            findViewById<ImageView>(R.id.ivJake).loadLocalUri(
                R.mipmap.ic_unselect_jack
            )
            findViewById<TextView>(R.id.tvJack)
                .setBackgroundResource(R.drawable.main_bg_single_exercise_unselect)


            findViewById<ImageView>(R.id.ivLuan).loadLocalUri(
                R.mipmap.ic_select_luna
            )
            findViewById<TextView>(R.id.tvLuan)
                .setBackgroundResource(R.drawable.main_bg_single_exercise_select)
            findViewById<TextView>(R.id.tvLuan).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.tvLuan).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tvJack).setTextColor(Color.parseColor("#7F7F7F"))
            findViewById<TextView>(R.id.tvJack).typeface = Typeface.DEFAULT

        }
        // The FastClickUtils check drops rapid repeat taps, so only one player screen opens.
        findViewById<RelativeLayout>(R.id.rlTodaySingleMuse).click {
            if (!FastClickUtils.isFastClick()) {
                // Types "3" and "7" open the sleep player; every other type opens the regular
                // player.
                when (allClassResource!!.type) {
                    "3", "7" -> {
                        val bundle = Bundle()
                        // Both branches pass the same two extras: the selected voice resource and
                        // the whole exercise, each as JSON.
                        bundle.putString(
                            "all_seriews_recourse_course",
                            Gson().toJson(localResources)
                        )
                        bundle.putString(
                            "all_seriews_course",
                            Gson().toJson(allClassResource)
                        )


                        RouteCenter.navigate(
                            "/music/SleepMuseMusicPlayerActivity",
                            bundle
                        )

                    }
                    else -> {
                        // Same extras as the sleep branch; only the route differs.
                        val bundle = Bundle()
                        bundle.putString(
                            "all_seriews_recourse_course",
                            Gson().toJson(localResources)
                        )
                        bundle.putString(
                            "all_seriews_course",
                            Gson().toJson(allClassResource)
                        )


                        RouteCenter.navigate(
                            "/music/MuseMusicPlayerActivity",
                            bundle
                        )
                    }
                }

                // Runs after either navigation, so returning from the player does not come back to
                // this screen.
                finish()
            }


        }
    }


}
