/*
 * Adapts a PullRefreshLayout widget to RefreshLayout: construction styles the widget and routes
 * its pull events to onHeaderRefreshListener, and begin and end toggle the spinner through posted
 * runnables.
 */
package com.elnorio.app.origin.list.refresh

import androidx.core.content.ContextCompat
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.ui.view.RedRingRefreshDrawable

class PullRefreshLayoutImpl(refreshLayout: PullRefreshLayout) : RefreshLayout {
    override var onHeaderRefreshListener: (() -> Unit)? = null
    private var refreshLayout: PullRefreshLayout? = refreshLayout

    init {
        refreshLayout.setRefreshStyle(0)
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(AppData.context, R.color.colorAccent)
        )
        refreshLayout.setRefreshDrawable(
            RedRingRefreshDrawable(
                refreshLayout.context,
                refreshLayout,
                R.drawable.base_loading_circle,
                20
            )
        )
        // The listener is read on each pull, so it can be assigned after construction; while it is
        // null a pull does nothing.
        refreshLayout.setOnRefreshListener {
            onHeaderRefreshListener?.invoke()
        }
    }

    override fun beginRefreshAnimation() {
        refreshLayout?.postDelayed({
            refreshLayout?.setRefreshing(true)
        }, 0)
    }

    override fun endRefreshAnimation() {
        // Hiding waits 800 ms, so the spinner stays visible that long after the end call.
        refreshLayout?.postDelayed({
            refreshLayout?.setRefreshing(false)
        }, 800)
    }
}
