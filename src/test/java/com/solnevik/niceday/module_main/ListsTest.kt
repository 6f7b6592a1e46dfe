/*
 * Opens the search, likes, history, sleep meditation, series course and sleep audio list screens
 * with bundled asset data, clicks their rows, and checks which screen each click starts and with
 * what extras. Likes and recents are inserted straight into the stores, so orderings and day
 * states can be traced from the timestamps and course ids chosen. ScreenHelp supplies the screen
 * openers, the store handles, bundled entries and the started-intent reader. Each click is
 * followed by started(), which consumes that intent before the next click. The same reset runs
 * before and after every test.
 */
package com.solnevik.niceday.module_main

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.dao.MyLikeBean
import com.solnevik.niceday.lib_base.dao.MyRecentBean
import com.solnevik.niceday.lib_base.data.bean.HomeSleep
import com.solnevik.niceday.lib_base.data.bean.SingleProtect
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.YouMengUtils
import com.solnevik.niceday.module_main.ScreenHelp.app
import com.solnevik.niceday.module_main.ScreenHelp.bundle
import com.solnevik.niceday.module_main.ScreenHelp.click
import com.solnevik.niceday.module_main.ScreenHelp.entry
import com.solnevik.niceday.module_main.ScreenHelp.item
import com.solnevik.niceday.module_main.ScreenHelp.likes
import com.solnevik.niceday.module_main.ScreenHelp.open
import com.solnevik.niceday.module_main.ScreenHelp.recents
import com.solnevik.niceday.module_main.ScreenHelp.resource
import com.solnevik.niceday.module_main.ScreenHelp.route
import com.solnevik.niceday.module_main.ScreenHelp.row
import com.solnevik.niceday.module_main.ScreenHelp.started
import com.solnevik.niceday.module_main.ScreenHelp.text
import com.solnevik.niceday.module_main.ScreenHelp.texts
import com.solnevik.niceday.module_main.ui.activity.MyLikeActivity
import com.solnevik.niceday.module_main.ui.activity.MyRecentActivity
import com.solnevik.niceday.module_main.ui.activity.SearchActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * Resetting both before and after keeps each test independent of the order JUnit runs them in.
     */
    @Before
    @After
    fun reset() = ScreenHelp.reset()

    /**
     * The tests index this array at positions 0 to 3, so the order of sl_temp.json matters.
     */
    private fun sleepCards() = Gson().fromJson(AssetsJsonUtils().getJson("sl_temp.json", app), Array<HomeSleep>::class.java)

    @Test
    fun searchListsMatchingExercisesAndOpensThem() {
        val search = open<SearchActivity>("/main/SearchActivity")
        val tags = search.findViewById<LabelsView>(R.id.lvSearchTag)
        // Eight tags are expected; the tag click further down relies on the second one reading
        // "焦虑".
        assertEquals(8, tags.childCount)
        val types = search.findViewById<RecyclerView>(R.id.rvSearchBotType)
        assertEquals(listOf("冥想入门", "情绪调节", "保持自律", "提升专注", "助眠冥想"), texts(types, R.id.tvBgSearchTypeName))
        val input = search.findViewById<EditText>(R.id.etSearch)
        val results = search.findViewById<RecyclerView>(R.id.rvRvSearchResult)
        val none = search.findViewById<RelativeLayout>(R.id.rlNoSearchData)

        // Searching "夜" should match two items, shown in bundled order, each with its time text
        // such as "睡前故事.18min".
        input.setText("夜")
        click(search.findViewById(R.id.tvToSearch))
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(listOf("海边夜晚", "夜雨"), texts(results, R.id.ivSearchDetailsTitle))
        assertEquals("睡前故事.18min", texts(results, R.id.ivSearchDetailsTime)[0])
        // Row 1, "夜雨", is a nature sound, so the search opens the nature player and passes both
        // the item and its resource (rid 2005).
        click(row(results, 1))
        val (player, extras) = started()
        assertEquals("NatureMusicPlayerActivity", player)
        assertEquals("夜雨", item(extras, "all_seriews_course").name)
        assertEquals("2005", resource(extras).rid)

        // Tapping a tag copies it into the input and searches without pressing tvToSearch; "焦虑"
        // yields one exercise, which opens the single-exercise screen.
        click(tags.getChildAt(1))
        assertEquals("焦虑", input.text.toString())
        assertEquals(listOf("舒缓压力"), texts(results, R.id.ivSearchDetailsTitle))
        click(row(results, 0))
        val (exercise, exerciseExtras) = started()
        assertEquals("TodaySingleExerciseActivity", exercise)
        assertEquals("212", item(exerciseExtras, "today_single_exercise").typeid)

        // A search with no hits hides the result list and shows the empty view instead.
        input.setText("月球")
        click(search.findViewById(R.id.tvToSearch))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(results.visibility, none.visibility))
        // Input of spaces only counts as empty and raises a toast.
        input.setText("  ")
        click(search.findViewById(R.id.tvToSearch))
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast())
        // Clearing the text hides both the results and the empty view without a search click.
        input.setText("")
        assertEquals(listOf(View.GONE, View.GONE), listOf(results.visibility, none.visibility))

        // Type row 3 opens SosActivity, which receives its SingleProtect as a JSON string under
        // "singleProtect"; it is parsed back before comparing.
        click(row(types, 3))
        val (sos, sosExtras) = started()
        assertEquals("SosActivity", sos)
        assertEquals(SingleProtect(1004, 0, "提升专注", "把注意力收回来", 6, "", 0),
            Gson().fromJson(sosExtras!!.getString("singleProtect"), SingleProtect::class.java))
    }

    @Test
    fun likesListNewestFirstAndOpenEachByItsType() {
        // route is used where the test must pause and resume the screen, so its result offers get,
        // pause and resume; the empty view shows while no like is stored.
        val screen = route<MyLikeActivity>("/main/MyLikeActivity")
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.rlNoMyLikeData).visibility)
        // Each like copies a bundled entry's fields, uses the typeid as the row id and takes its
        // timestamp from at.
        fun like(typeid: String, at: Long) = entry(typeid).run {
            likes.getinsert(MyLikeBean(typeid.toLong(), typeid, name, typename, time, illid, series, type, tag, resmin, at))
        }
        // Inserted out of order (251 at 1000, 212 at 3000, 701 at 2000), so newest first gives
        // 212, 701, 251, which the titles below check.
        like("251", 1000)
        like("212", 3000)
        like("701", 2000)
        // The rows appear only after pause and resume, so the screen is expected to reload the
        // store on resume.
        screen.pause().resume()
        val list = screen.get().findViewById<RecyclerView>(R.id.rvMyLike)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.rlNoMyLikeData).visibility)
        assertEquals(listOf("舒缓压力", "睡眠习惯养成 第1天", "森林小屋"), texts(list, R.id.ivSearchDetailsTitle))
        // started() is called after each click so that every intent is consumed before the next
        // row is tapped.
        val opened = (0..2).map { click(row(list, it)); started() }
        // Each liked type opens a different screen: the exercise, the sleep series, and the story
        // player.
        assertEquals(listOf("TodaySingleExerciseActivity", "SleepSeriesCoursesActivity", "SleepStorePlayerActivity"), opened.map { it.first })
        assertEquals("212", item(opened[0].second, "today_single_exercise").typeid)
        val course = Gson().fromJson(opened[1].second!!.getString("normal_series_courses"), HomeSleep::class.java)
        // The series screen gets the sleep card as JSON under "normal_series_courses", with typeid
        // 701, type 7 and slid 1.
        assertEquals(listOf("701", "7", "1"), listOf(course.typeid, course.type, course.slid))
        assertEquals("251", item(opened[2].second, "all_seriews_course").typeid)
        assertEquals("2004", resource(opened[2].second).rid)

        // a like whose entry the bundled data no longer holds opens nothing
        likes.getinsert(MyLikeBean(999, "999", "旧课程", "冥想入门", "300", "1011", "0", "1", "", "", 500))
        // With timestamp 500 this like sorts last, so it lands at position 3.
        screen.pause().resume()
        click(row(list, 3))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun historyListsPlayedItemsAsStoredAndReplaysThem() {
        // The empty view shows until a play is stored.
        val screen = route<MyRecentActivity>("/main/MyRecentActivity")
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.rlNoMyRecentData).visibility)
        fun played(typeid: String, clid: String, at: Long) = entry(typeid, clid).run {
            recents.getinsert(MyRecentBean(null, typeid, clid, name, typename, time, illid, series, type, tag, resmin, at))
        }
        // Course 110 is played on day 1 at 1000 and day 2 at 5000, and 261 once at 3000. The list
        // should therefore show 110 day 2 first, then 261, with 110's day 1 folded away.
        played("110", "1", 1000)
        played("261", "1", 3000)
        played("110", "2", 5000)
        screen.pause().resume()
        val list = screen.get().findViewById<RecyclerView>(R.id.rvMyRecent)
        // one row per course, its latest play, newest first
        assertEquals(listOf("一周计划 第2天", "雨声"), texts(list, R.id.ivSearchDetailsTitle))
        assertEquals("自然声音.30min", texts(list, R.id.ivSearchDetailsTime)[1])
        // Row 1 (261) replays through the nature player with resource 2005, and row 0 reopens the
        // exercise for 110 day 2.
        click(row(list, 1))
        val (player, extras) = started()
        assertEquals("NatureMusicPlayerActivity", player)
        assertEquals("2005", resource(extras).rid)
        click(row(list, 0))
        val (exercise, exerciseExtras) = started()
        assertEquals("TodaySingleExerciseActivity", exercise)
        assertEquals("一周计划 第2天", item(exerciseExtras, "today_single_exercise").name)
    }

    @Test
    fun sleepMeditationListOpensItsDetailWhichPlaysIt() {
        // Six sleep meditations are expected in bundled order; row 5 is the last one.
        val list = open<Activity>("/main/SleepMuseActivity").findViewById<RecyclerView>(R.id.rvSleepMuse)
        assertEquals(listOf("安稳入睡", "睡前放松", "放下思绪", "深度休息", "数息入眠", "月光冥想"), texts(list, R.id.tvSleepMuseDesTitle))
        click(row(list, 5))
        val (screen, extras) = started()
        assertEquals("SleepMuseDetailActivity", screen)
        // YouMengUtils.events keeps the logged analytics events as name-to-parameters pairs; a row
        // click must log "Sleep.Meditaion" with the item name.
        assertEquals("Sleep.Meditaion" to mapOf("name" to "月光冥想"), YouMengUtils.events.last())

        // The detail screen is opened with the extras the list put in its intent, so list and
        // detail are tested as one chain.
        val detail = open<Activity>("/main/SleepMuseDetailActivity", extras)
        assertEquals(listOf("月光冥想", "想象柔和的月光洒在身上。", "助眠冥想·11min"),
            listOf(R.id.tvSleepDetailsName, R.id.tvSleepDetailsDes, R.id.tvSleepDetailsTime).map { text(detail, it) })
        assertTrue(ScreenHelp.loaded(detail.findViewById(R.id.ivSleepDetailsIcon)))
        // Liking from the detail stores a like under typeid 246.
        click(detail.findViewById(R.id.cbSleepDetailsLike))
        assertEquals("月光冥想", likes.getis_like("246").single().name)
        // Tapping the detail body starts the player with resource 2003 and finishes the detail
        // screen.
        click(detail.findViewById(R.id.rlSleepMuseDetail))
        val (player, playerExtras) = started()
        assertEquals("SleepLightMusicPlayerActivity", player)
        assertEquals("246", item(playerExtras, "all_seriews_course").typeid)
        assertEquals("2003", resource(playerExtras).rid)
        assertTrue(detail.isFinishing)
    }

    private fun days(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rvHorDay)

    /**
     * Maps each day row's state icon to 0 (not started), 1 (started) or 2 (finished) by comparing
     * drawable constant states; a row matching none of the three icons gives -1.
     */
    private fun states(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        val state = row(list, it).findViewById<ImageView>(R.id.ivSeriesCourseState).drawable.constantState
        listOf(R.mipmap.ic_series_course_unstart, R.mipmap.ic_series_course_start, R.mipmap.ic_series_course_finish)
            .indexOfFirst { app.getDrawable(it)!!.constantState == state }
    }

    /**
     * Stores a bare play record in which only typeid and clid carry data, enough for the series
     * screens to mark days.
     */
    private fun played(typeid: String, clid: String) =
        recents.getinsert(MyRecentBean(null, typeid, clid, "", "", "300", "", "1", "", "", "", 0L))

    @Test
    fun sleepSeriesShowsItsDaysWithThoseHeardAndPlaysAnOpenDay() {
        // One play of 701 day 1 should give states 2, 1, 0: day 1 finished, day 2 open and day 3
        // locked. Tapping day 3 toasts, and tapping day 2 starts the muse player.
        played("701", "1")
        val course = open<Activity>("/main/SleepSeriesCoursesActivity", bundle("normal_series_courses" to sleepCards()[0]))
        assertEquals(listOf("3天课程", "睡眠习惯养成", "养成规律的睡眠"),
            listOf(R.id.tvNormalSeriesCourseTime, R.id.tvNormalSeriesCourseTitle, R.id.tvNormalSeriesCourseDes).map { text(course, it) })
        val list = days(course)
        assertEquals(listOf("01", "02", "03"), texts(list, R.id.tvCourseIndex))
        assertEquals(listOf("睡眠习惯养成 第1天", "睡眠习惯养成 第2天", "睡眠习惯养成 第3天"), texts(list, R.id.tvSeriseCourseName))
        assertEquals(listOf(2, 1, 0), states(list))
        click(row(list, 2))
        assertEquals("请先解锁前一天的课程！", ShadowToast.getTextOfLatestToast())
        click(row(list, 1))
        val (player, extras) = started()
        assertEquals("MuseMusicPlayerActivity", player)
        assertEquals("睡眠习惯养成 第2天", item(extras, "all_seriews_course").name)
        assertEquals("2003", resource(extras).rid)
    }

    @Test
    fun normalSeriesFromExploreShowsItsDaysAndPlaysAnOpenDay() {
        // Plays of days 1 and 2 should give 2, 2, 1, 0, 0, 0, 0, so position 2 is open and starts
        // day 3 (clid "3").
        played("110", "1")
        played("110", "2")
        // A seven-day card built by hand; its day count gives the "7天课程" header and the seven rows
        // 01 to 07.
        val week = HomeSleep("1011", "一周计划", "七天的冥想练习", "1", "1011", "", 7, "1", "110")
        val course = open<Activity>("/main/NormalSeriesCoursesActivity", bundle("normal_series_courses" to week))
        assertEquals("7天课程", text(course, R.id.tvNormalSeriesCourseTime))
        val list = days(course)
        assertEquals((1..7).map { "0$it" }, texts(list, R.id.tvCourseIndex))
        assertEquals(listOf(2, 2, 1, 0, 0, 0, 0), states(list))
        click(row(list, 2))
        val (player, extras) = started()
        assertEquals("MuseMusicPlayerActivity", player)
        assertEquals("3", item(extras, "all_seriews_course").clid)
        // The series like box stores a like under the card's typeid, 110.
        click(course.findViewById(R.id.cbSeriesCheck))
        assertEquals("一周计划", likes.getis_like("110").single().name)
    }

    @Test
    fun normalSeriesWithoutItsCourseOpensEmptyAndItsLikeDoesNothing() {
        // Opened without the "normal_series_courses" extra, the screen shows no days, and ticking
        // the like box must leave the like store empty.
        val course = open<Activity>("/main/NormalSeriesCoursesActivity")
        assertEquals(0, days(course).adapter!!.itemCount)
        click(course.findViewById(R.id.cbSeriesCheck))
        assertEquals(0, likes.getquest_true("").size)
    }

    @Test
    fun storyMusicNatureAndRelaxListsOpenThePlayerOfTheirType() {
        val cards = sleepCards()
        // Opens a list screen, passing the card under key when key is not null (and only then
        // checking the header against the card name). It then checks the titles, taps the last
        // row, and checks the player, the passed item, and that the resource rid equals the first
        // element of the bundled entry's rid, as text.
        fun check(path: String, key: String?, card: Int, header: Int, listId: Int, titleId: Int, names: List<String>, player: String) {
            val screen = open<Activity>(path, key?.let { bundle(it to cards[card]) })
            if (key != null) assertEquals(cards[card].name, text(screen, header))
            val list = screen.findViewById<RecyclerView>(listId)
            assertEquals(names, texts(list, titleId))
            click(row(list, names.size - 1))
            val (started, extras) = started()
            assertEquals(player, started)
            assertEquals(names.last(), item(extras, "all_seriews_course").name)
            assertEquals(entry(item(extras, "all_seriews_course").typeid).rid[0].toString(), resource(extras).rid)
        }
        check("/main/GoodNightStoreActivity", "goodnightstore", 2, R.id.tvGoodNightStoreTitle, R.id.rvGoodNightStore,
            R.id.tvGoodNightStoreTitle, listOf("森林小屋", "海边夜晚"), "SleepStorePlayerActivity")
        check("/main/LightMusicActivity", "light_music", 3, R.id.tvLightMusicTitle, R.id.rvLightMusic,
            R.id.tvLightMusicTitle, listOf("钢琴小品", "木吉他"), "LightMusicSleepPlayerActivity")
        check("/main/NatureSoundActivity", "nature_sound", 1, R.id.tvNatureSurroundsTitle, R.id.rvNatureSurrounds,
            R.id.tvNatureSoundsTitle, listOf("雨声", "森林", "夜雨"), "NatureMusicPlayerActivity")
        // RelaxListeningActitity takes no extra, so card and header are unused here. It holds both
        // lists: its nature list opens the same player as NatureSoundActivity, but its light-music
        // list opens LightMusicPlayerActivity rather than the sleep variant.
        check("/main/RelaxListeningActitity", null, 0, 0, R.id.rvNatureSurrounds,
            R.id.tvNatureSoundsTitle, listOf("雨声", "森林", "夜雨"), "NatureMusicPlayerActivity")
        check("/main/RelaxListeningActitity", null, 0, 0, R.id.rvLightMusic,
            R.id.tvLightMusicTitle, listOf("钢琴小品", "木吉他"), "LightMusicPlayerActivity")
    }
}
