/*
 * Gives each item in a GridLayoutManager grid equal spacing between columns and rows. Other layout
 * managers get no offsets. The span count used is read from the layout manager on each call, not
 * from the spanCount property.
 */
package com.elnorio.app.origin.vml

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ImaegGridDecoration(var spanCount: Int, var spacing: Int, var includeEdge: Boolean) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            val column = itemPosition % spanCount
            if (includeEdge) {
                // With spacing 30 and 3 columns, left/right come out 30/10, 20/20 and 10/30, so
                // every gap between cells is 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // separated once.
                if (itemPosition < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            } else {
                // With spacing 30 and 3 columns, left/right come out 0/20, 10/10 and 20/0, leaving
                // outer edges bare and inner gaps at 30.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (itemPosition < spanCount) {
                    outRect.top = spacing
                }
                outRect.bottom = spacing
            }
        }
    }
}
