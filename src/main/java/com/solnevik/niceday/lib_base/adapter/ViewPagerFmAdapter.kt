/*
 * Feeds a fixed list of already-built fragments to a ViewPager2, one page per entry, using the
 * page position directly as the list index.
 */
package com.solnevik.niceday.lib_base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import me.yokeyword.fragmentation.SupportFragment

/**
 * Fragment ViewPager 适配器
 */
class ViewPagerFmAdapter(manager: FragmentManager, lifeCycle:Lifecycle,private val mFragments: List<SupportFragment>) : FragmentStateAdapter(manager, lifeCycle){
    override fun getItemCount() = mFragments.size
    /**
     * Hands back the stored instance itself, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment = mFragments[position]
}
