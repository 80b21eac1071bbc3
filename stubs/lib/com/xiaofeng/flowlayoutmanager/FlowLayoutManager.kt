// Stand-in for the unavailable FlowLayoutManager library: only the members this app calls.
package com.xiaofeng.flowlayoutmanager

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right in rows, starting a new row when the next item doesn't fit the
 * width; scrolls vertically. Every item stays attached, which suits the short tag lists it holds.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view) + marginsX(view)
            val h = getDecoratedMeasuredHeight(view) + marginsY(view)
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y - scrollOffset, x + w, y + h - scrollOffset)
            x += w
            rowHeight = Math.max(rowHeight, h)
        }
        contentHeight = y + rowHeight + paddingBottom
        // Keep the scroll position inside the (possibly shorter) new content.
        val fixed = scrollOffset.coerceIn(0, Math.max(0, contentHeight - height))
        if (fixed != scrollOffset) {
            offsetChildrenVertical(scrollOffset - fixed)
            scrollOffset = fixed
        }
    }

    private fun marginsX(view: android.view.View): Int =
        (view.layoutParams as RecyclerView.LayoutParams).let { it.leftMargin + it.rightMargin }

    private fun marginsY(view: android.view.View): Int =
        (view.layoutParams as RecyclerView.LayoutParams).let { it.topMargin + it.bottomMargin }

    override fun canScrollVertically(): Boolean = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val consumed = (scrollOffset + dy).coerceIn(0, Math.max(0, contentHeight - height)) - scrollOffset
        offsetChildrenVertical(-consumed)
        scrollOffset += consumed
        return consumed
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height
}
