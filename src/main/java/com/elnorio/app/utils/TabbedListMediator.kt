/*
 * Keeps a TabLayout and a RecyclerView in step through two listeners that attach installs; each
 * call to attach adds another pair. Two flags keep the listeners from feeding back:
 * isSelectingByScroll is up only while onScrolled selects a tab, and isTabClicked stays up from a
 * tab-driven scroll until the user next drags the list.
 */
package com.elnorio.app.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * 把TabLayout与列表联动：点击第i个tab，列表滚到tabPositions[i]；列表滚动时选中当前首个可见项所属的tab
 *
 * @param tabPositions 每个tab对应的列表起始位置，按升序排列
 */
class TabbedListMediator(
    private val recyclerView: RecyclerView,
    private val tabLayout: TabLayout,
    private val tabPositions: List<Int>
) {

    /**
     * 由点击tab引起的滚动过程中不回选tab
     */
    private var isTabClicked = false

    /**
     * 列表滚动引起的选中tab不再反过来滚动列表
     */
    private var isSelectingByScroll = false

    fun attach() {
        // onScrolled follows tabs only when the layout manager is a LinearLayoutManager.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!isSelectingByScroll) scrollToTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Tapping the selected tab again still scrolls back to its section start.
            override fun onTabReselected(tab: TabLayout.Tab) {
                scrollToTab(tab.position)
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isTabClicked = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isTabClicked) return
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = manager.findFirstVisibleItemPosition()
                if (first == RecyclerView.NO_POSITION) return
                // Example: positions [0, 5, 12] and first visible item 7 give tab 1; an item
                // before positions[0] gives -1 and keeps the selection.
                val tabIndex = tabPositions.indexOfLast { it <= first }
                if (tabIndex >= 0 && tabIndex != tabLayout.selectedTabPosition) {
                    // select() runs onTabSelected before it returns, so the flag is up exactly
                    // while the list must not scroll back.
                    isSelectingByScroll = true
                    tabLayout.getTabAt(tabIndex)?.select()
                    isSelectingByScroll = false
                }
            }
        })
    }

    private fun scrollToTab(index: Int) {
        // An index past the list scrolls nothing and leaves isTabClicked as it was.
        val position = tabPositions.getOrNull(index) ?: return
        isTabClicked = true
        val manager = recyclerView.layoutManager
        if (manager is LinearLayoutManager) {
            // Offset 0 puts the section's first item at the top, not merely on screen.
            manager.scrollToPositionWithOffset(position, 0)
        } else {
            recyclerView.scrollToPosition(position)
        }
    }
}
