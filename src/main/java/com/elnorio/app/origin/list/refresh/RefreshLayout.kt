/*
 * Contract for a pull-to-refresh view that toggles its spinner and reports pulls.
 */
package com.elnorio.app.origin.list.refresh

interface RefreshLayout {

    fun beginRefreshAnimation()

    fun endRefreshAnimation()

    var onHeaderRefreshListener: (() -> Unit)?
}
