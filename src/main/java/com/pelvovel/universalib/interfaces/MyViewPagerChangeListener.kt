/*
 * Empty OnPageChangeListener base, open so that subclasses, including anonymous objects, override
 * only the page callbacks they need.
 */
package com.pelvovel.universalib.interfaces

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager.OnPageChangeListener 的空实现，按需重写
 */
open class MyViewPagerChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
