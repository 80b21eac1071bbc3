/*
 * Grid layout manager whose layout pass catches an IndexOutOfBoundsException thrown during child
 * layout, prints its stack trace and leaves that pass unfinished.
 */
package com.pelvovel.universalib.origin.list.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 数据与刷新不同步时RecyclerView会抛出IndexOutOfBoundsException("Inconsistency detected")，此处忽略本次布局
 */
class WrapContentGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Every IndexOutOfBoundsException from super is caught here, not only the
            // inconsistency case.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
