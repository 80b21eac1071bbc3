/*
 * Sends clicks on each tab's view to every registered listener, with the tab and its index; build
 * must run after the tabs exist, since tabs added later get no handler.
 */
package com.elnorio.app.utils

import com.google.android.material.tabs.TabLayout

class TabViewCompositeClickListener(private val mTabLayout: TabLayout) {
    val listeners: MutableList<(TabLayout.Tab, Int) -> Unit> = arrayListOf()

    fun addListener(listener: (TabLayout.Tab, Int) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (TabLayout.Tab, Int) -> Unit) {
        listeners.remove(listener)
    }

    fun build() {
        val count = mTabLayout.tabCount
        if (count > 0) {
            for (i in 0 until count) {
                mTabLayout.getTabAt(i)!!.view.setOnClickListener {
                    // The list is read at click time, so listeners added after build still fire.
                    listeners.forEach {
                        it.invoke(
                            mTabLayout.getTabAt(i)!!, i
                        )
                    }
                }
            }
        }
    }
}
