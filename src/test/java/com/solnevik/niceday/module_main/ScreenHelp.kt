/*
 * Collects the steps of list and detail screen tests. route calls RouteCenter.navigate, takes the
 * intent that Robolectric recorded and builds and sets up that activity from it, and open returns
 * the built activity. click, row and started then drive the screen and read the next screen it
 * starts. Time passes only when idle advances the main looper's clock. The activity stack, Glide,
 * FastClickUtils' last click time and the MyLike and MyRecent tables persist from one test to the
 * next, so reset has to run between tests.
 */
package com.solnevik.niceday.module_main

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.dao.MyLike
import com.solnevik.niceday.lib_base.dao.MyRecent
import com.solnevik.niceday.lib_base.data.bean.AllClassResource
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources
import com.solnevik.niceday.lib_base.route.RouteCenter
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.FastClickUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Steps of the list and detail screen tests: open a route, click, read rows and started screens. */
object ScreenHelp {
    /**
     * These are getters, so each use fetches the application and the DAO again, and the !! fails
     * at once if the DAO cannot be had.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val likes get() = MyLike.getMyLike(app)!!
    val recents get() = MyRecent.getMyRecent(app)!!

    /** Clears what outlives a test: the screen stack, the two tables, Glide, the last fast click. */
    fun reset() {
        AppManager.activityStack?.clear()
        Glide.tearDown()
        // Reflection writes the private static field through a null receiver, setting it to -1000,
        // so no click time from an earlier test is carried into the next one.
        FastClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000L)
        likes.myLikeBeanDaoDao.deleteAll()
        recents.myRecentBeanDaoDao.deleteAll()
    }

    /**
     * The default is one second; idle(0) runs only the tasks that are already due and does not
     * move the clock.
     */
    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Opens a screen as its callers do: RouteCenter with their bundle, then the intent it started. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> route(path: String, bundle: Bundle? = null): ActivityController<T> {
        // nextStartedActivity removes the intent from Robolectric's record. If navigate started
        // nothing, the component lookup fails with a NullPointerException.
        RouteCenter.navigate(path, bundle)
        val intent = shadowOf(app).nextStartedActivity
        // Building the activity from the recorded intent gives it the same extras that RouteCenter
        // put in.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    }

    /**
     * Returns the activity after setup, for tests that do not need the controller.
     */
    fun <T : Activity> open(path: String, bundle: Bundle? = null): T = route<T>(path, bundle).get()

    /**
     * Each value is stored as its Gson JSON, strings included: the pair "k" to "a" stores "\"a\""
     * under k, and the screens decode it with Gson.
     */
    fun bundle(vararg pairs: Pair<String, Any>) = Bundle().apply { pairs.forEach { putString(it.first, Gson().toJson(it.second)) } }

    /**
     * The one-second idle first lets pending and delayed work run. idle(0) afterwards runs what
     * the click posted, such as a startActivity.
     */
    fun click(view: View) {
        idle()
        view.performClick()
        idle(0)
    }

    /** The class name and extras of the screen started last. */
    fun started(): Pair<String, Bundle?> {
        // Consumes the intent, so two calls in a row return two different starts. The name is the
        // simple one: "a.b.SosActivity" gives "SosActivity".
        val intent = shadowOf(app).nextStartedActivity!!
        return intent.component!!.className.substringAfterLast('.') to intent.extras
    }

    fun item(extras: Bundle?, key: String): AllClassResource = Gson().fromJson(extras!!.getString(key), AllClassResource::class.java)

    fun resource(extras: Bundle?): AllLocalResources = Gson().fromJson(extras!!.getString("all_seriews_recourse_course"), AllLocalResources::class.java)

    /**
     * Parses class_temp.json from the assets again on each call.
     */
    fun classes(): List<AllClassResource> =
        Gson().fromJson(AssetsJsonUtils().getJson("class_temp.json", app), Array<AllClassResource>::class.java).toList()

    /**
     * Throws NoSuchElementException when no entry matches both typeid and clid.
     */
    fun entry(typeid: String, clid: String = "1") = classes().first { it.typeid == typeid && it.clid == clid }

    fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView only creates holders for rows it has laid out, so the list scrolls and
        // runs the due layout work before it looks the row up; the !! fails if the row is still
        // not bound.
        list.scrollToPosition(position)
        idle(0)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the text of view id from every row by scrolling to each position in turn.
     */
    fun texts(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Waits for Glide to put a picture into the view. */
    fun loaded(image: ImageView): Boolean {
        // Glide decodes off the main thread and posts the result back, so each try runs the due
        // main-looper tasks and then sleeps 20 ms of real time. That gives up to 100 tries, about
        // two seconds, before it returns false.
        repeat(100) {
            idle(0)
            if (image.drawable != null) return true
            Thread.sleep(20)
        }
        return false
    }
}
