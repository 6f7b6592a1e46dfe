/*
 * Hosts two pages, CourseFragment and SingleProtectFragment, in a ViewPager below a two-button
 * RadioGroup, and keeps the selected button and the visible page in step. initData builds the page
 * list and a MusePagerAdapter on childFragmentManager. onViewCreated then attaches that lateinit
 * adapter, so initData must have built it before the view is created. Checking a button moves the
 * pager to the matching item, and selecting a page checks the matching button, so each control
 * drives the other.
 */
package com.solnevik.niceday.module_main.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.gson.JsonArray
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseVmFragment
import com.solnevik.niceday.module_main.R
import com.solnevik.niceday.module_main.adapter.MusePagerAdapter
import com.solnevik.niceday.module_main.viewmodel.MuseViewModel

import unnamed.CourseFragment

class MuseFragment : BaseVmFragment<MuseViewModel>() {
    override fun layoutRes(): Int {
        return R.layout.main_fragment_muse
    }

    companion object {
        /**
         * Holds the class's simple name, "MuseFragment".
         */
        val TAG: String = MuseFragment::class.java.simpleName
        fun newInstance(): MuseFragment {
            return MuseFragment()
        }

        const val DEVICE = "device"
    }

    /**
     * This is assigned only in the first-creation branch of stateCheck. switchContent dereferences
     * it with !!, so stateCheck(null) must have run before any switch.
     */
    private var fm: FragmentManager? = null
    private lateinit var musePagerAdapter: MusePagerAdapter
    var string: JsonArray? = null
    private val listFm = mutableListOf<Fragment>()

    override fun viewModelClass(): Class<MuseViewModel> = MuseViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rbMuseCourse = requireView().findViewById<RadioButton>(R.id.rbMuseCourse)
        val rbMuseSingleProtect = requireView().findViewById<RadioButton>(R.id.rbMuseSingleProtect)
        val vpMuse = requireView().findViewById<ViewPager>(R.id.vpMuse)
        // This reads the lateinit musePagerAdapter and throws if initData has not assigned it yet.
        vpMuse.adapter = musePagerAdapter
        //设置点击事件
        onClick()
    }


    override fun initData() {
        super.initData()
        // The order of adding fixes the pager indices that both listeners rely on: 0 is the course
        // page and 1 is single practice.
        listFm.add(CourseFragment.newInstance())
        listFm.add(SingleProtectFragment.newInstance())
        // The adapter uses childFragmentManager, so the page fragments are owned by this fragment
        // rather than by the activity.
        musePagerAdapter = MusePagerAdapter(childFragmentManager, listFm)
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_colorMuse_bg)
            .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            .statusBarDarkFont(false)
            .init()
    }

    private fun stateCheck(savedInstanceState: Bundle?) {
        // On first creation, a fresh CourseFragment is added to flContent under tags[0]. After
        // recreation, both fragments are looked up by tags[0] and tags[1], and the course one is
        // shown while the other is hidden. The casts throw if either tag is missing.
        if (savedInstanceState == null) {
            fm = childFragmentManager
            val transaction = fm!!.beginTransaction()
            mContent = CourseFragment()
            transaction.add(R.id.flContent, mContent, tags[0])
            transaction.commit()
        } else {
            val fragment = childFragmentManager.findFragmentByTag(tags[0])
            val fragment1 = childFragmentManager.findFragmentByTag(tags[1])
            childFragmentManager.beginTransaction().show(fragment as CourseFragment)
                .hide(fragment1 as SingleProtectFragment).commit()
        }
    }

    private var mContent: Fragment = CourseFragment.newInstance()
    /**
     * The tag positions match the page positions: tags[0] is the course page and tags[1] is single
     * practice.
     */
    private val tags =
        arrayOf("系列课程", "单项练习")

    private fun switchContent(from: Fragment, to: Fragment, position: Int) {
        // Nothing happens when to is already the current content. The first switch to a fragment
        // adds it under tags[position]. Later switches only hide and show, which keeps each
        // fragment's state. For example, switchContent(course, single, 1) adds single under
        // tags[1] the first time, and after that only shows it.
        if (mContent != to) {
            mContent = to
            val transaction = fm!!.beginTransaction()
            if (!to.isAdded) { // 先判断是否被add过
                transaction.hide(from).add(R.id.flContent, to, tags[position]).commit()
            } else {
                transaction.hide(from).show(to).commit() // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private fun onClick() {
        requireView().findViewById<RadioGroup>(R.id.rgMuse)
            .setOnCheckedChangeListener { group, checkedId ->
                Log.e("tag", "=========$checkedId")
                // Along with moving the pager, both buttons are set explicitly, so the chosen one
                // ends up checked and the other unchecked.
                if (checkedId == R.id.rbMuseCourse) {
                    requireView().findViewById<ViewPager>(R.id.vpMuse).currentItem = 0
                    requireView().findViewById<RadioButton>(R.id.rbMuseCourse).isChecked = true
                    requireView().findViewById<RadioButton>(R.id.rbMuseSingleProtect).isChecked =
                        false
                } else if (checkedId == R.id.rbMuseSingleProtect) {
                    requireView().findViewById<ViewPager>(R.id.vpMuse).currentItem = 1
                    requireView().findViewById<RadioButton>(R.id.rbMuseSingleProtect).isChecked =
                        true
                    requireView().findViewById<RadioButton>(R.id.rbMuseCourse).isChecked = false
                }
            }


        // Setting currentItem leads to onPageSelected, which checks a button that is already
        // checked. A CompoundButton that is already checked reports no change, so the two
        // listeners do not call each other in a loop.
        requireView().findViewById<ViewPager>(R.id.vpMuse).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                // Only positions 0 and 1 map to buttons. Checking one inside the RadioGroup
                // unchecks the other.
                when (position) {
                    0 -> {
                        requireView().findViewById<RadioButton>(R.id.rbMuseCourse).isChecked = true
                    }
                    1 -> {
                        requireView().findViewById<RadioButton>(R.id.rbMuseSingleProtect).isChecked =
                            true
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    override fun onPause() {
        super.onPause()
        Log.e("tag", "==MuseFragment===onPause()==")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun observe() {
        super.observe()
    }
}
