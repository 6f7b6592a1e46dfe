/*
 * Hosts five tab fragments under a bottom navigation bar, asks for storage permissions and then
 * checks for an app update through the view model. onCreate requests the permissions, and only a
 * full grant calls getVersionToDownLoad. observe then reacts to versionCodeLive by comparing the
 * installed version name with the server's lowest and latest versions and starting a forced or
 * optional download. The tab map is built once from fragments the FragmentManager already holds or
 * from new instances, and showFragment switches between them by hiding and showing. A local
 * broadcast receiver stays registered from the end of onCreate until onDestroy.
 */
package com.solnevik.niceday.module_main.ui.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.solnevik.niceday.lib_base.base.AppManager
import com.solnevik.niceday.lib_base.base.BaseVmActivity
import com.solnevik.niceday.lib_base.util.ToastHelper
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.ext.compareVersionTo
import com.solnevik.niceday.module_main.ui.fragment.ExploreFragment
import com.solnevik.niceday.module_main.ui.fragment.MineFragment
import com.solnevik.niceday.module_main.ui.fragment.MuseFragment
import com.solnevik.niceday.module_main.ui.fragment.SleepFragment
import com.solnevik.niceday.module_main.ui.fragment.TodayFragment
import com.solnevik.niceday.module_main.viewmodel.MainViewModel

/**
 * Implements OnButtonClickListener so the activity can be passed to both update configurations as
 * their button listener.
 */
class MainActivity : BaseVmActivity<MainViewModel>(), OnButtonClickListener {

    override fun layoutRes() = R.layout.main_activity_main

    override fun viewModelClass() = MainViewModel::class.java

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always toasts, since the current time is far more than 2000 ms past it.
     */
    private var previousTimeMillis: Long = 0
    /**
     * Keyed by bottom menu item id. It must be set before any showFragment call, because reading
     * an unset lateinit property throws.
     */
    private lateinit var fragments: Map<Int, Fragment>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request runs asynchronously, so the rest of onCreate goes on at once. The version
        // check runs only if both permissions are granted; any denial shows an error toast and
        // skips the update check.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: List<String?>,
                    deniedList: List<String?>
                ) {
                    if (allGranted) {
                        mViewModel.getVersionToDownLoad()
                    } else {
                        showErrorToast("存取权限为必要权限！")
                    }
                }
            })

        // createFragment reuses instances the FragmentManager restored, so a recreated activity
        // does not add a second copy of each tab.
        fragments = mapOf(
            R.id.tab1 to createFragment(TodayFragment::class.java),
            R.id.tab2 to createFragment(MuseFragment::class.java),
            R.id.tab3 to createFragment(SleepFragment::class.java),
            R.id.tab4 to createFragment(ExploreFragment::class.java),
            R.id.tab5 to createFragment(MineFragment::class.java)
        )

        // A null tint list draws the icons in their own colors instead of tinting them.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = null

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(object :BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The fragment switch happens for every tab. The branches below only record a page
                // name and set the bar color, which is dark for the sleep tab and light for the
                // rest.
                showFragment(item.itemId)
                when(item.itemId){
                    R.id.tab1->{
                        pagesName = "page_today_close"
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setBackgroundColor(
                            Color.parseColor("#F9F9F9"))
                    }
                    R.id.tab2->{
                        pagesName = "page_meditation_close"
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setBackgroundColor(
                            Color.parseColor("#F9F9F9"))
                    }
                    R.id.tab3->{
                        pagesName = "page_sleep_close"
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setBackgroundColor(
                            Color.parseColor("#191A35"))
                    }
                    R.id.tab4->{
                        pagesName = "page_explore_close"
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setBackgroundColor(
                            Color.parseColor("#F9F9F9"))
                    }
                    R.id.tab5->{
                        pagesName = "page_mine_close"
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setBackgroundColor(
                            Color.parseColor("#F9F9F9"))
                    }
                }
                // Returning true lets the item show as selected.
                return true
            }

        })

        // Reselecting the current tab goes to this empty listener, so nothing changes.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemReselectedListener(object : BottomNavigationView.OnNavigationItemReselectedListener{
            override fun onNavigationItemReselected(item: MenuItem) {

            }

        })
        // Both branches do the same thing, so a recreated activity always comes back on the first
        // tab.
        if (savedInstanceState == null) {
            val tab1 = R.id.tab1
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab1
            showFragment(tab1)
        } else {
            val tab1 = R.id.tab1
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab1
            showFragment(tab1)
        }
        initReceiver()
    }
    /**
     * Name tied to the current tab, set by the navigation listener. Its default matches tab1,
     * which is shown at start.
     */
    var pagesName = "page_today_close"
    override fun onPause() {
        super.onPause()
    }

    override fun observe() {
        super.observe()
        // Version name and code come from the installed package. The comparisons are made against
        // the server's lowest_version and latest_version strings.
        mViewModel.versionCodeLive.observe(this, Observer {
            //版本信息

            val versionCode = ApkUtil.getVersionCode(this)
            val versionName = ApkUtil.getVersionName(this)
            Log.e("tag", "versionCode====$versionCode" + "versionName===$versionName")

            Log.e("tag", "===== versionName!!.compareTo(versionCodeBean.availableVersion)====" + versionName!!.compareTo(it.lowest_version))
            Log.e("tag", "=====(versionName!!.compareTo(versionCodeBean.lastVersion)" + versionName!!.compareTo(it.latest_version))

            // Version names are compared part by part as numbers, so 1.9.0 is below 1.10.0.
            // Falling below lowest_version forces the upgrade. Only when that check passes is
            // latest_version checked, which offers an optional upgrade.
            if (versionName!!.compareVersionTo(it.lowest_version) < 0) {
                // Example: installed 1.2.0 with lowest_version 1.3.0 gives a negative comparison,
                // so this forced branch runs.
                Log.e("tag", "===== getVersionToDownLoad()====" + it.resource_url)

                //强制升级
                val configuration=    UpdateConfiguration()
                    .setEnableLog(true)
                    .setJumpInstallPage(true)
                    .setDialogImage(R.drawable.ic_upload_bg)
                    .setDialogButtonColor(Color.parseColor("#009FE8"))
                    .setDialogButtonTextColor(Color.WHITE)
                    .setShowNotification(true)
                    .setShowBgdToast(false)
                    .setForcedUpgrade(true)
                    .setButtonClickListener(this)
                // The APK name is built from the version, for example NiceDayv1.3.0.apk. The
                // version code drops the dots, so "1.10.0" becomes 1100. resource_url!! throws if
                // the URL is null.
                DownloadManager.getInstance(this)
                    .setApkName("NiceDayv"+it.lowest_version+".apk")
                    .setConfiguration(configuration)
                    .setApkUrl(it.resource_url!!)
                    .setApkDescription(it.lowest_message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setApkVersionCode(it.lowest_version.replace(".","").toInt())
                    .setApkVersionName(it.lowest_version)
                    .download()

            } else if (versionName.compareVersionTo(it.latest_version) < 0) {
                //提示升级

                val configuration=    UpdateConfiguration()
                    .setEnableLog(true)
                    .setJumpInstallPage(true)
                    .setDialogImage(R.drawable.ic_upload_bg)
                    .setDialogButtonColor(Color.parseColor("#009FE8"))
                    .setDialogButtonTextColor(Color.WHITE)
                    .setShowNotification(true)
                    .setShowBgdToast(false)
                    .setForcedUpgrade(false)
                    .setButtonClickListener(this)
                // Same download setup as the forced case, but it uses latest_version and its
                // message and allows the upgrade to be skipped.
                DownloadManager.getInstance(this)
                    .setApkName("NiceDayv"+it.latest_version+".apk")
                    .setConfiguration(configuration)
                    .setApkUrl(it.resource_url)
                    .setApkDescription(it.latest_message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setApkVersionCode(it.latest_version.replace(".","").toInt())
                    .setApkVersionName(it.latest_version)
                    .download()

            }
        })
    }

     /**
      * Shows the success toast only for the action "action_init"; any other action is ignored. As
      * a nested, not inner, class it holds no reference to the activity.
      */
     class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals("action_init",action)) {
                ToastHelper.showSuccessToast("初始化成功")
            }
        }

    }

    /**
     * The same instance must be passed to both register and unregister, so it is kept in a field.
     */
    private val messageReceiver = MyReceiver()

    /**
     * LocalBroadcastManager only delivers broadcasts sent through it inside this app's process.
     */
    private fun initReceiver() {
        //这里采用本地广播管理动态注册
        val filer = IntentFilter()
        //过滤器接收的是什么样的广播 我们定义的进行了操作
        filer.addAction("action_init")
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,filer)
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so the receiver cannot fire into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        super.onDestroy()
    }


    /**
     * Finds the visible fragment among the tab fragments and hides it. It adds the chosen fragment
     * to the container the first time and only shows it later. Example: going from tab1 to tab3
     * the first time hides Today and adds Sleep, and going back hides Sleep and shows Today. An
     * unknown id only hides the current fragment.
     */
    private fun showFragment(menuItemId: Int) {
        val currentFragment =
            supportFragmentManager.fragments.firstOrNull { it.isVisible && fragments.values.contains(it) }
        val newFragment = fragments[menuItemId]
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.takeIf { it.isVisible }?.let(transaction::hide)
        newFragment?.takeIf { !it.isAdded }?.let {
            transaction.add(R.id.mainFragment, it)
        } ?: newFragment?.let(transaction::show)
        transaction.commit()
    }


    /**
     * Matches the exact class of fragments already in the manager before creating one. Any class
     * outside the five tab types throws IllegalArgumentException.
     */
    private fun createFragment(clazz: Class<out Fragment>) =
        supportFragmentManager.fragments.firstOrNull { it::class.java == clazz } ?: when (clazz) {
            TodayFragment::class.java -> TodayFragment.newInstance()
            MuseFragment::class.java -> MuseFragment.newInstance()
            SleepFragment::class.java -> SleepFragment.newInstance()
            ExploreFragment::class.java -> ExploreFragment.newInstance()
            MineFragment::class.java -> MineFragment.newInstance()
            else -> throw IllegalArgumentException("argument ${clazz.simpleName} is illegal")
        }

    /**
     * Two presses within 2000 ms exit the app. Example: a press at 10,000 ms shows the toast. A
     * press at 11,500 ms (1,500 ms later) exits, but a press at 12,500 ms (2,500 ms later) shows
     * the toast again and resets the stored time.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - previousTimeMillis < 2000L) {
            super.onBackPressed()
            AppManager.instance.appExit()
        } else {
            showNormalToast(getString(R.string.main_press_again_to_exit))
            previousTimeMillis = currentTimeMillis
        }
    }

    /**
     * Button clicks from the update dialogs are only logged by their id.
     */
    override fun onButtonClick(id: Int) {
        Log.e("TAG",id.toString())
    }


}
