/*
 * Opens an activity by a route path string, with no route annotations involved. navigate looks the
 * path up in routes to get a full class name, picks the context to start from through AppManager,
 * then builds an explicit intent by class name with the bundle as its extras. An unknown path
 * throws at once, so nothing is started. The class names are plain strings, so a name with no
 * declared activity only fails when startActivity runs.
 */
package com.solnevik.niceday.lib_base.route

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.solnevik.niceday.lib_base.base.AppManager

/**
 * Opens the activity behind a route path, with the bundle as its extras. No class carries a route
 * annotation, so the paths the app uses are mapped here.
 */
object RouteCenter {

    /**
     * Package prefixes shared by the entries below; each entry adds its own sub-package, such as
     * ".ui", ".webdetail", ".focus" or ".mine", and then the class name.
     */
    private const val MAIN = "com.solnevik.niceday.module_main.ui.activity"
    private const val LOGIN = "com.solnevik.niceday.module_login"
    private const val MUSIC = "com.solnevik.niceday.module_musicplayer.ui"

    /**
     * Keys must match exactly, case included, and paths are not normalised. For example
     * "/main/FocusModeActivity" expands to
     * "com.solnevik.niceday.module_main.ui.activity.focus.FocusModeActivity". A key may name a
     * different class than its path spells, so the value decides what opens.
     */
    private val routes = mapOf(
        "/login/SimpleTryActivity" to "$LOGIN.ui.SimpleTryActivity",
        "/login/WelcomeActivity" to "$LOGIN.ui.WelcomeActivity",
        "/login/UserWanteSelectActivity" to "$LOGIN.ui.UserWantSelectActivity",
        "/login/SureSelectWantActivity" to "$LOGIN.ui.SureSelectWantActivity",
        "/login/FininalUserWantSelectActivity" to "$LOGIN.ui.FininalUserWantSelectActivity",
        "/login/LoginActivity" to "$LOGIN.ui.LoginActivity",
        "/login/X5WebActivity" to "$LOGIN.webdetail.X5WebActivity",
        "/web/X5WebActivity" to "com.solnevik.niceday.lib_base.web.X5WebActivity",
        "/main/MainActivity" to "$MAIN.MainActivity",
        "/main/AboutUsActivity" to "$MAIN.AboutUsActivity",
        "/main/SearchActivity" to "$MAIN.SearchActivity",
        "/main/MyRecentActivity" to "$MAIN.MyRecentActivity",
        "/main/MyLikeActivity" to "$MAIN.MyLikeActivity",
        "/main/MyPlanActivity" to "$MAIN.MyPlanActivity",
        "/main/TodaySingleExerciseActivity" to "$MAIN.TodaySingleExerciseActivity",
        "/main/SleepSeriesCoursesActivity" to "$MAIN.SleepSeriesCoursesActivity",
        "/main/NormalSeriesCoursesActivity" to "$MAIN.NormalSeriesCoursesActivity",
        "/main/SleepMuseDetailActivity" to "$MAIN.SleepMuseDetailActivity",
        "/main/SleepMuseActivity" to "$MAIN.SleepMuseActivity",
        "/main/GoodNightStoreActivity" to "$MAIN.GoodNightStoreActivity",
        "/main/LightMusicActivity" to "$MAIN.LightMusicActivity",
        "/main/NatureSoundActivity" to "$MAIN.NatureSoundActivity",
        "/main/SosActivity" to "$MAIN.SosActivity",
        "/main/RelaxListeningActitity" to "$MAIN.RelaxListeningActitity",
        "/main/FocusModeActivity" to "$MAIN.focus.FocusModeActivity",
        "/main/FocusNormalModeActivity" to "$MAIN.focus.FocusNormalModeActivity",
        "/main/FocusInfiniteModeActivity" to "$MAIN.focus.FocusInfiniteModeActivity",
        "/main/BreathTrainActivity" to "$MAIN.breath.BreathTrainActivity",
        "/main/PrepareBreathActivity" to "$MAIN.breath.PrepareBreathActivity",
        "/main/StartBreathActivity" to "$MAIN.breath.StartBreathActivity",
        "/main/SettingActivity" to "$MAIN.mine.SettingActivity",
        "/main/MessageNoticeActivity" to "$MAIN.mine.MessageNoticeActivity",
        "/mine/UserInforActivity" to "$MAIN.mine.UserInforActivity",
        "/music/SleepStorePlayerActivity" to "$MUSIC.SleepStorePlayerActivity",
        "/music/NatureMusicPlayerActivity" to "$MUSIC.NatureMusicPlayerActivity",
        "/music/LightMusicSleepPlayerActivity" to "$MUSIC.LightMusicSleepPlayerActivity",
        "/music/LightMusicPlayerActivity" to "$MUSIC.LightMusicPlayerActivity",
        "/music/MuseMusicPlayerActivity" to "$MUSIC.MuseMusicPlayerActivity",
        "/music/SleepMuseMusicPlayerActivity" to "$MUSIC.SleepLightMusicPlayerActivity"
    )

    /**
     * Gives Java callers both navigate(path) and navigate(path, bundle); with no bundle the intent
     * carries no extras.
     */
    @JvmOverloads
    fun navigate(path: String, bundle: Bundle? = null) {
        // The lookup comes before any context is chosen, so a bad path throws
        // IllegalArgumentException without touching the activity stack.
        val className = routes[path] ?: throw IllegalArgumentException("No route for $path")
        // Started from the top activity where there is one, else from the application as a new task.
        val context = if (AppManager.instance.isActivity()) AppManager.instance.currentActivity() else Utils.getApp()
        // setClassName takes the full class name, looked up within the package of the chosen
        // context.
        val intent = Intent().setClassName(context.packageName, className)
        if (bundle != null) intent.putExtras(bundle)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity. The identity check is true only when the application was the fallback.
        if (context === Utils.getApp()) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no declared activity has this class name, the start fails here with
        // ActivityNotFoundException.
        context.startActivity(intent)
    }
}
