/*
 * Builds the Today screen's plan from bundled JSON assets and publishes it through two LiveData
 * fields. The category held in UserSelectTypeStore picks one of two paths: a fixed per-day
 * schedule file (getUserChooseClassData, then getCourse), or tag sets used to draw random courses
 * (getAfterSevenDayUserChooseClassData, then getAfterSevenTag). Both paths load the whole
 * catalogue through getAllClassData. They copy matching entries with todayType 1 to 4 for morning,
 * noon, afternoon and night, then wrap them in four DailyClassResource sections in that order.
 * Nothing is cached between calls, so every call rereads and reparses its assets.
 */
package com.solnevik.niceday.module_main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnevik.niceday.lib_base.base.BaseViewModel
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.DailyClassResource
import com.solnevik.niceday.lib_base.data.bean.TagTempBean
import com.solnevik.niceday.lib_base.data.bean.UserChooseCourse
import com.solnevik.niceday.lib_base.data.store.UserSelectTypeStore
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.DateUtil
import com.solnevik.niceday.lib_base.util.SpHelper
import com.solnevik.niceday.module_main.R
import java.util.Calendar
import java.util.Date

class TodayViewModel : BaseViewModel() {
    /**
     * Every course for the day in a single list, with todayType marking its slot.
     */
    val userChooseCourseLiveData = MutableLiveData<MutableList<AllClassResource>>()
    /**
     * Four sections, always in the order morning, noon, afternoon, night. Both getCourse and
     * getAfterSevenDayUserChooseClassData assign it, so the later call wins. The values are set
     * with value, so these methods must run on the main thread.
     */
    val userDailyResourceLiveData = MutableLiveData<MutableList<DailyClassResource>>()

    /**
     * Maps each of the five category names to its own schedule asset. With no selection, or a name
     * not listed, nothing is loaded and neither LiveData changes.
     */
    fun getUserChooseClassData() {
        UserSelectTypeStore.userSelectType?.run {
            when (this.name) {
                "冥想入门" -> {
                    getCourse("beginnerCourse_temp.json")
                }
                "情绪调节" -> {
                    getCourse("feelingCourse_temp.json")
                }
                "提升专注" -> {
                    getCourse("absorbedCourse_temp.json")
                }
                "改善睡眠" -> {
                    getCourse("sleepCourse_temp.json")
                }
                "自律养成" -> {
                    getCourse("autonomyCourse_temp.json")
                }
                else -> {}
            }
        }
    }

    /**
     * 从第七天开始的数据
     */
    fun getAfterSevenDayUserChooseClassData() {
        // With no selection nothing is published. For an unlisted name, getAfterSevenTag throws,
        // because its result is forced non-null.
        UserSelectTypeStore.userSelectType?.run {
            val afterSevenTag = getAfterSevenTag(this.name)
            val moringTag = afterSevenTag.moring
            val noonTag = afterSevenTag.noon
            val afternoonTag = afterSevenTag.afternoon
            val nightTag = afterSevenTag.night
            val allClassData = getAllClassData()
            val moringBeans = mutableListOf<AllClassResource>()
            val noonBeans = mutableListOf<AllClassResource>()
            val afternoonBeans = mutableListOf<AllClassResource>()
            val nightBeans = mutableListOf<AllClassResource>()
            val afterSevenDayResources = mutableListOf<DailyClassResource>()
            // Entries with series "1" are left out of every slot. An entry whose tag contains
            // several slot tags is copied into each of those slots, with a different todayType
            // each time.
            allClassData.forEach {
                if (it.series != "1" && it.tag.contains(moringTag)) {
                    moringBeans.add(it.copy(todayType = 1))
                }
                if (it.series != "1" && it.tag.contains(noonTag)) {
                    noonBeans.add(it.copy(todayType = 2))
                }
                if (it.series != "1" && it.tag.contains(afternoonTag)) {
                    afternoonBeans.add(it.copy(todayType = 3))
                }
                if (it.series != "1" && it.tag.contains(nightTag)) {
                    nightBeans.add(it.copy(todayType = 4))
                }
            }
            // Each section holds at most one randomly drawn entry. An empty candidate list gives
            // an empty section rather than a missing one, so all four sections are always added.
            afterSevenDayResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_morning,
                    "开始你的一天",
                    moringBeans.shuffled().take(1).toMutableList()
                )
            )
            afterSevenDayResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_noon,
                    "午休时刻",
                    noonBeans.shuffled().take(1).toMutableList()
                )
            )
            afterSevenDayResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_afternoon,
                    "下午清单",
                    afternoonBeans.shuffled().take(1).toMutableList()
                )
            )
            afterSevenDayResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_night,
                    "进入梦乡",
                    nightBeans.shuffled().take(1).toMutableList()
                )
            )
            // Only the sectioned LiveData is updated here. userChooseCourseLiveData keeps whatever
            // the last getCourse call set.
            userDailyResourceLiveData.value = afterSevenDayResources
        }

    }

    /**
     * 获取对应的备选课程
     */
    private fun getCourse(jsonName: String) {
        // Stays null unless the asset is read and the day gap falls between 0 and 6. In every
        // other case the block at the end publishes nothing.
        var userChooseCourse: UserChooseCourse? = null
        // If the asset cannot be read, json is null and the whole parsing block is skipped.
        val json = AssetsJsonUtils().getJson(jsonName, Utils.getApp())
        json?.run {
            val jsonElement = JsonParser.parseString(this)
            val jsonArray = jsonElement.asJsonArray
            // 通过 Gson 库将 JSON 数据转换为对象列表
            val gson = Gson()
            val userCourses = gson.fromJson(jsonArray, Array<UserChooseCourse>::class.java)
            val list = userCourses.toMutableList()
            DateUtil.getWeekOfDate(Date()).run {
                // The gap in days between today and the stored "day_of_year" picks the course
                // entry, e.g. stored 100 and today 103 gives list[3]. A stored day later than today
                // is last year's, so the days of last year are added. A gap above 6 picks nothing,
                // so neither LiveData is updated.
                when ((Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - SpHelper.decodeInt("day_of_year")).let { if (it < 0) it + Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.getActualMaximum(Calendar.DAY_OF_YEAR) else it }) {
                    // The asset must hold at least gap + 1 entries. For example, a gap of 6 on a
                    // file of five entries throws IndexOutOfBoundsException.
                    0 -> {
                        userChooseCourse = list[0]
                    }
                    1 -> {
                        userChooseCourse = list[1]
                    }
                    2 -> {
                        userChooseCourse = list[2]
                    }
                    3 -> {
                        userChooseCourse = list[3]
                    }
                    4 -> {
                        userChooseCourse = list[4]
                    }
                    5 -> {
                        userChooseCourse = list[5]
                    }
                    6 -> {
                        userChooseCourse = list[6]
                    }
                    else -> {}
                }
            }
        }
        userChooseCourse?.run {
            val allClassData = getAllClassData()
            val moringDataIds = this.moring
            val noonDataIds = this.noon
            val afternoonDataIds = this.afternoon
            val nightDataIds = this.night
            val userDailyResources = mutableListOf<DailyClassResource>()
            val moringDataBean = mutableListOf<AllClassResource>()
            val noonDataBean = mutableListOf<AllClassResource>()
            val afternoonDataBean = mutableListOf<AllClassResource>()
            val nightDataBean = mutableListOf<AllClassResource>()
            val allDataBean = mutableListOf<AllClassResource>()

            // typeid is parsed with toInt, so a non-numeric typeid throws NumberFormatException.
            // Only entries whose clid is "1" are matched against the slot's id lists.
            allClassData.forEach {
                val index = it.typeid.toInt()
                if (moringDataIds.contains(index) && it.clid == "1") {
                    moringDataBean.add(it.copy(todayType = 1))
                }
                if (noonDataIds.contains(index) && it.clid == "1") {
                    noonDataBean.add(it.copy(todayType = 2))
                }
                if (afternoonDataIds.contains(index) && it.clid == "1") {
                    afternoonDataBean.add(it.copy(todayType = 3))
                }
                if (nightDataIds.contains(index) && it.clid == "1") {
                    nightDataBean.add(it.copy(todayType = 4))
                }
            }
            // Ordered morning, noon, afternoon, night. An entry matched in two slots appears
            // twice, once with each todayType.
            allDataBean.addAll(moringDataBean)
            allDataBean.addAll(noonDataBean)
            allDataBean.addAll(afternoonDataBean)
            allDataBean.addAll(nightDataBean)
            // Unlike the after-seven path, each section here holds every matching entry, not a
            // single random one. A slot with no matches still gets an empty section.
            userDailyResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_morning,
                    "开始你的一天",
                    moringDataBean
                )
            )
            userDailyResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_noon,
                    "午休时刻",
                    noonDataBean
                )
            )
            userDailyResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_afternoon,
                    "下午清单",
                    afternoonDataBean
                )
            )
            userDailyResources.add(
                DailyClassResource(
                    R.mipmap.ic_today_night,
                    "进入梦乡",
                    nightDataBean
                )
            )
            Log.e("tag", "==mornings==" + moringDataBean.toString())
            Log.e("tag", "==noons==" + noonDataBean.toString())
            Log.e("tag", "==afternoons==" + afternoonDataBean.toString())
            Log.e("tag", "==nights==" + nightDataBean.toString())
            Log.e("tag", "==all==" + allDataBean.toString())
            // Both fields are set together, the flat list first and then the four sections.
            userChooseCourseLiveData.value = allDataBean
            userDailyResourceLiveData.value = userDailyResources
        }


    }

    /**
     * 获取从第七天开始的tag
     */
    private fun getAfterSevenTag(mode: String): TagTempBean {
        var tagTempBean: TagTempBean? = null
        val json = AssetsJsonUtils().getJson("tag_temp.json", Utils.getApp())
        json?.run {
            val jsonElement = JsonParser.parseString(this)
            val jsonArray = jsonElement.asJsonArray
            // 通过 Gson 库将 JSON 数据转换为对象列表
            val gson = Gson()
            val userCourses = gson.fromJson(jsonArray, Array<TagTempBean>::class.java)
            val list = userCourses.toMutableList()
            // The index order differs from the name order. The second name reads list[2] and the
            // third reads list[1], so the asset must have at least five entries, arranged to match
            // these indexes.
            when (mode) {
                "冥想入门" -> {
                    tagTempBean = list[0]
                }
                "情绪调节" -> {
                    tagTempBean = list[2]
                }
                "提升专注" -> {
                    tagTempBean = list[1]
                }
                "改善睡眠" -> {
                    tagTempBean = list[4]
                }
                "自律养成" -> {
                    tagTempBean = list[3]
                }
                else -> {}
            }
        }
        // Throws NullPointerException when the asset can't be read or mode matches none of the
        // five names.
        return tagTempBean!!
    }

    /**
     * 获取所有的课程数据
     */
    private fun getAllClassData(): MutableList<AllClassResource> {
        // If the asset can't be read, this stays an empty list. The callers then build empty
        // sections instead of failing.
        var list = mutableListOf<AllClassResource>()
        val json = AssetsJsonUtils().getJson("class_temp.json", Utils.getApp())
        json?.run {
            val jsonElement = JsonParser.parseString(this)
            val jsonArray = jsonElement.asJsonArray
            // 通过 Gson 库将 JSON 数据转换为对象列表
            val gson = Gson()
            // Parsed anew on every call, so each getCourse or after-seven call rereads the whole
            // catalogue once.
            val allClassResources = gson.fromJson(jsonArray, Array<AllClassResource>::class.java)
            list = allClassResources.toMutableList()
        }
        return list
    }

}
