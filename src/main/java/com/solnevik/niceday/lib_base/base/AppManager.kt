/*
 * Keeps shared stacks of live activities and fragments so screens can be looked up, finished or
 * shut down together. BaseActivity pushes itself in onCreate and removes itself in onDestroy, so
 * the newest activity sits on top. Lookups and finishing walk each stack from oldest to newest.
 * All state lives in the companion, so every caller of the lazily built instance sees the same
 * stacks.
 */
package com.solnevik.niceday.lib_base.base

import android.app.Activity
import android.os.Process
import androidx.fragment.app.Fragment
import java.util.Stack

class AppManager private constructor() {

    //用于管理activity统一关闭。
    companion object {

        /**
         * Stays null until the first addActivity call, and only this class can replace it.
         */
        var activityStack: Stack<Activity>? = null
            private set
        var fragmentStack: Stack<Fragment>? = null
            private set
        val instance: AppManager by lazy { AppManager() }
    }

    //往栈里加activity
    fun addActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    //从栈中移除activity
    fun removeActivity(activity: Activity?) {
        activity?.let { activityStack!!.remove(it) }
    }


    //栈不为null，并且装有Activity
    fun isActivity():Boolean{
        return activityStack!=null&&activityStack!!.isNotEmpty()
    }

    //获取栈顶元素
    fun currentActivity(): Activity {
        // The top is the most recently added activity that has not yet been removed.
        return activityStack!!.lastElement()
    }
    //关闭栈顶的activity
    fun finishActivity() {
        finishActivity(activityStack!!.lastElement())
    }
    //关闭单个Activity
    fun finishActivity(activity: Activity?) {
        // Skipping activities that are already finishing avoids a second finish call. The activity
        // stays in the stack until its onDestroy calls removeActivity.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
    //关闭单个指定类的Activity
    fun finishActivity(cls: Class<*>) {
        for (activity in activityStack!!) {
            // Compares exact classes, so subclasses of cls do not match, and only the oldest match
            // is finished.
            if (activity.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    //结束所有
    fun finishAllActivity() {
        // finish() only schedules destruction, so this loop does not change the stack. The entries
        // leave later through removeActivity.
        for (activity in activityStack!!) {
            finishActivity(activity)
        }
    }

    /**
     * Returns the oldest instance of exactly cls, or null when there is no match or no stack yet.
     */
    fun getActivity(cls: Class<*>):Activity? {
        activityStack?.let {
            for(activity in it){
                if(activity.javaClass==cls){
                    return activity
                }
            }
        }
        return null
    }

    fun addFragment(fragment: Fragment) {
        if (fragmentStack == null) {
            fragmentStack = Stack()
        }
        fragmentStack!!.add(fragment)
    }

    fun removeFragment(fragment: Fragment?) {
        fragment?.let { fragmentStack!!.remove(it) }
    }

    fun isFragment():Boolean{
        return fragmentStack!=null&&fragmentStack!!.isNotEmpty()
    }

    //获取顶部的fragment
    fun currentFragment(): Fragment?{
        // Null when nothing was ever added or every fragment was removed.
        return fragmentStack?.lastOrNull()
    }

    // 退出应用
    fun appExit(){
        try {
            finishAllActivity()
            // Finishes every screen first, then kills the app's own process.
            Process.killProcess(Process.myPid())
        }catch (e:Exception){
            activityStack!!.clear()
            e.printStackTrace()
        }
    }
}
