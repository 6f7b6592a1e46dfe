package com.solnevik.niceday.module_main.focus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ViewRootImpl
import com.airbnb.lottie.LottieTask
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.module_main.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Focus and breathing tests: timers (RxJava's and Lottie's work) on the main looper's clock, the raw sounds
 * known to the media player, screens opened by their route and closed after each test.
 */
object FocusTestSupport {
    private val controllers = mutableListOf<ActivityController<*>>()
    private val covered = mutableSetOf<Activity>()
    private val lottieExecutor = LottieTask.EXECUTOR

    fun setUp() {
        val main = AndroidSchedulers.from(Looper.getMainLooper())
        RxJavaPlugins.setComputationSchedulerHandler { main }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        // an hour long: ShadowMediaPlayer's looping restarts multiply once the clock overshoots an idle
        for (raw in listOf(R.raw.finishvoice, R.raw.huxi, R.raw.hxfhuxi, R.raw.nature_rain, R.raw.nature_forest)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solnevik.niceday/$raw"),
                ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        }
    }

    fun tearDown() {
        controllers.forEach { if (it.get() in covered) it.destroy() else it.pause().stop().destroy() }
        controllers.clear()
        covered.clear()
        AppManager.activityStack?.clear()
        RxJavaPlugins.reset()
        LottieTask.EXECUTOR = lottieExecutor
    }

    /** The intent the route opens with this bundle. */
    fun route(path: String, bundle: Bundle? = null): Intent {
        RouteCenter.navigate(path, bundle)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
    }

    /** The screen goes below the one it opened, as on a phone: paused and stopped. */
    fun cover(activity: Activity) {
        controllers.first { it.get() === activity }.pause().stop()
        covered += activity
    }

    /** The user leaves the screen (back): it is paused, stopped and destroyed. */
    fun close(activity: Activity) {
        controllers.first { it.get() === activity }.pause().stop().destroy()
        controllers.removeAll { it.get() === activity }
    }

    /** Opens the screen with its window shown, as on a phone, so that its animations run. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent, shown: Boolean = false): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers += controller
        val activity = controller.get()
        if (shown) ViewRootImpl::class.java.getDeclaredMethod("handleAppVisibility", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(activity.window.decorView.viewRootImpl, true)
        return activity
    }
}
