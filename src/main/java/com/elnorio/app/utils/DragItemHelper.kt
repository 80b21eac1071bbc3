/*
 * Lets a RecyclerView on a BaseRecyclerAdapter be reordered by dragging, keeping its dataList in
 * step with the rows. ItemTouchHelper gets the allowed directions from getMovementFlags and calls
 * onMove each time the dragged row passes another. When the drag ends it calls clearView, which
 * refreshes every row and then runs onDragFinishListener.
 */
package com.elnorio.app.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter

import java.util.Collections

class DragItemHelper(postListAdapter: BaseRecyclerAdapter<*, *>) : ItemTouchHelper.Callback() {
    private var listAdapter: BaseRecyclerAdapter<*, *> = postListAdapter
    var isDefaultDragActionEnabled = true
    var onDragFinishListener: (() -> Unit)? = null
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Grids drag in all four directions, other layouts only up and down; swipe flags are 0, so
        // no swipe is granted.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            //设置上下左右为可拖拽方向
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT
                        or ItemTouchHelper.RIGHT, 0
            )
        } else {
            //设置上下为可拖拽方向
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
            )
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        try {
            // Adapter positions count header rows, so the header count is subtracted to index
            // dataList.
            val headViewSize = listAdapter.headViewSize
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            //通知列表关系调换啦
            listAdapter.notifyItemMoved(fromPosition, toPosition)
            //实现增加头布局的不为对象调换数组
            if (fromPosition < toPosition) {
                //数据对象的顺序调换
                var i = fromPosition - headViewSize
                val j = toPosition - headViewSize
                // Adjacent swaps shift the rows in between by one: with 1 header, a move from 2 to
                // 5 swaps data indices 1-2, 2-3, 3-4, leaving the item at 4.
                while (i < j) {
                    Collections.swap(listAdapter.dataList, i, i + 1)
                    i++
                }
            } else {
                //数据对象的顺序调换
                for (i in fromPosition - headViewSize downTo toPosition + 1 - headViewSize) {
                    // Moving upward mirrors this: with 1 header, 5 to 2 swaps 4-3, 3-2, 2-1.
                    Collections.swap(listAdapter.dataList, i, i - 1)
                }
            }
        } catch (e: Exception) {
            // False tells ItemTouchHelper the move did not happen.
            return false
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        try {
            //刷新所有item
            listAdapter.refreshAllItem()
            //拖拽完成之后,通知监听者
            if (onDragFinishListener != null) {
                onDragFinishListener!!.invoke()
            }
        } catch (e: Exception) {
        }
    }

    override fun isLongPressDragEnabled(): Boolean {
        return isDefaultDragActionEnabled
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }
}
