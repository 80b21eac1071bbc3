/*
 * Reserves a gap of dividerSize after every item, and before adapter position 0 when
 * topDividerShow is set. Unless isWithoutDivider is set, it paints a bar into each gap.
 * getItemOffsets and onDraw share the same orientation test. In horizontal mode the gaps sit to
 * the right of each item (and left of the first), and paddingLeft and paddingRight inset the bar
 * from the top and bottom instead.
 */
package com.pelvovel.universalib.origin.list.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线
 *
 * @param orientation RecyclerView.VERTICAL(1)：横线画在每项下方；RecyclerView.HORIZONTAL(0)：竖线画在每项右侧
 * @param dividerHeightDp 分割线粗细(dp)
 * @param isWithoutDivider 为true时只留出间距，不画线
 * @param topDividerShow 第一项上方（左侧）是否也有分割线
 */
class CustomItemDecoration(
    context: Context,
    private val orientation: Int,
    dividerHeightDp: Float,
    private val isWithoutDivider: Boolean,
    private val topDividerShow: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * dp to px rounded to the nearest pixel, at least 1. 0.5dp at density 3 gives 1.5 + 0.5 = 2
     * px; 0.1dp at density 1 gives 0, which is raised to 1.
     */
    private val dividerSize = Math.max(1, (dividerHeightDp * context.resources.displayMetrics.density + 0.5f).toInt())

    /**
     * Paint colour is fixed; no parameter changes it.
     */
    private val paint = Paint().apply { color = 0xFFEEEEEE.toInt() }

    /** 分割线左（上）侧缩进(px) */
    var paddingLeft = 0
        /**
         * The setter gets another JVM name so it does not clash with the explicit
         * setPaddingLeft(Int) below, which Java callers use.
         */
        @JvmName("updatePaddingLeft") set

    /** 分割线右（下）侧缩进(px) */
    var paddingRight = 0
        @JvmName("updatePaddingRight") set

    fun setPaddingLeft(paddingLeft: Int) {
        this.paddingLeft = paddingLeft
    }

    fun setPaddingRight(paddingRight: Int) {
        this.paddingRight = paddingRight
    }

    /** Fragment 里 dip2px(context, dp) 得到的浮点像素 */
    fun setPaddingLeft(paddingLeft: Float) = setPaddingLeft(paddingLeft.toInt())

    /**
     * Float values are truncated, not rounded: 27.9f becomes 27.
     */
    fun setPaddingRight(paddingRight: Float) = setPaddingRight(paddingRight.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val first = topDividerShow && parent.getChildAdapterPosition(view) == 0
        if (orientation == RecyclerView.VERTICAL) {
            // Space is reserved even when isWithoutDivider is set, so items stay apart without a
            // visible line.
            outRect.set(0, if (first) dividerSize else 0, 0, dividerSize)
        } else {
            outRect.set(if (first) dividerSize else 0, 0, dividerSize, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isWithoutDivider) {
            return
        }
        // Only attached children are visited, so bars are painted only for items on screen,
        // beneath the item views.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val first = topDividerShow && parent.getChildAdapterPosition(child) == 0
            if (orientation == RecyclerView.VERTICAL) {
                val left = parent.paddingLeft + paddingLeft
                val right = parent.width - parent.paddingRight - paddingRight
                // Adding translationY keeps the bar under a child while an item animation moves
                // it.
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerSize).toFloat(), paint)
                if (first) {
                    // The extra bar for position 0 fills the top gap reserved by getItemOffsets,
                    // ending at the edge of the child's top margin.
                    val bottom = child.top - params.topMargin
                    c.drawRect(left.toFloat(), (bottom - dividerSize).toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
            } else {
                val top = parent.paddingTop + paddingLeft
                val bottom = parent.height - parent.paddingBottom - paddingRight
                val left = child.right + params.rightMargin + child.translationX.toInt()
                c.drawRect(left.toFloat(), top.toFloat(), (left + dividerSize).toFloat(), bottom.toFloat(), paint)
                if (first) {
                    val right = child.left - params.leftMargin
                    c.drawRect((right - dividerSize).toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
            }
        }
    }
}
