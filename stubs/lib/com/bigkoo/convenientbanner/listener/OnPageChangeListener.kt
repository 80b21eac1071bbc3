// Stand-in for the unavailable ConvenientBanner library: only the members this app calls.
package com.bigkoo.convenientbanner.listener

import androidx.recyclerview.widget.RecyclerView

/** Scroll events of the banner's pager, and the index of the page it settles on. */
interface OnPageChangeListener {
    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    fun onPageSelected(index: Int)
}
