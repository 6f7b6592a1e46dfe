package com.solnevik.niceday.module_musicplayer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.ResIdUtil
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertNotEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Helpers of the player tests: the sounds' lengths, the players the screens create, the sleep
 * timer's clock, opening a player by its route with the bundle its callers build, clicks.
 */
object PlayerTestSupport {
    private val app get() = RuntimeEnvironment.getApplication()
    private val zone: TimeZone = TimeZone.getDefault()

    /** Every MediaPlayer created, in order. */
    val players = mutableListOf<MediaPlayer>()

    /** The clock of the sleep timers (Observable.interval). */
    val timer = TestScheduler()

    fun setUp() {
        players.clear()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // a half-hour zone: the guided player's mm:ss must not shift with the zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        MyLike.getMyLike(app)!!.myLikeBeanDaoDao.deleteAll()
        MyRecent.getMyRecent(app)!!.myRecentBeanDaoDao.deleteAll()
    }

    fun reset() {
        RxJavaPlugins.reset()
        TimeZone.setDefault(zone)
        AppManager.activityStack?.clear()
    }

    /** The bundled sound named [name] plays for [ms]. */
    fun sound(name: String, ms: Int) {
        val id = ResIdUtil.raw(app, name)
        assertNotEquals("raw/$name", 0, id)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$id"), ShadowMediaPlayer.MediaInfo(ms, 0))
    }

    fun item(typeid: String, clid: String = "1"): AllClassResource =
        Gson().fromJson(AssetsJsonUtils().getJson("class_temp.json", app), Array<AllClassResource>::class.java)
            .first { it.typeid == typeid && it.clid == clid }

    /** The two extras the list screens put: the sound of the item's first rid, and the item. */
    fun bundle(item: AllClassResource) = Bundle().apply {
        putString("all_seriews_recourse_course", Gson().toJson(ResourceBuyIdUtils.getResourceBuyId(item.rid[0].toString())))
        putString("all_seriews_course", Gson().toJson(item))
    }

    /** Navigates as the callers do; the intent the route started. */
    fun route(path: String, item: AllClassResource): Intent {
        RouteCenter.navigate(path, bundle(item))
        return shadowOf(app).nextStartedActivity!!
    }

    /** Shows the screen the route started. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(path: String, item: AllClassResource): T {
        val intent = route(path, item)
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Clicks as a user does: a second after the last one, past the click throttle. */
    fun click(view: View) {
        idle()
        view.performClick()
        idle(0)
    }

    /** Lets the sleep timer run for [minutes]. */
    fun timerRuns(minutes: Long) {
        timer.advanceTimeBy(minutes, TimeUnit.MINUTES)
        idle(0)
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun shows(view: android.widget.ImageView, res: Int) =
        view.drawable.constantState == ContextCompat.getDrawable(view.context, res)!!.constantState

    fun likes(typeid: String) = MyLike.getMyLike(app)!!.getis_like(typeid).size
}
