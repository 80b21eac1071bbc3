// Stand-in for the unavailable expandablerecyclerview library: only the members this app calls.
package com.thoughtbot.expandablerecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * Shows each group as a row, followed by its items' rows while the group is expanded. All groups
 * start collapsed; a tap on a group row expands or collapses it. Flat positions count every
 * visible row.
 */
abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    private val groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val expanded = BooleanArray(groups.size)

    abstract fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): CVH

    abstract fun onBindChildViewHolder(holder: CVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int)

    abstract fun onBindGroupViewHolder(holder: GVH, flatPosition: Int, group: ExpandableGroup<*>)

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean = expanded[groups.indexOf(group)]

    /** Rows shown for group index: its own row, plus its items' while expanded. */
    private fun rowCount(index: Int): Int = 1 + if (expanded[index]) groups[index].items.size else 0

    private fun flatPositionOf(groupIndex: Int): Int = (0 until groupIndex).sumOf { rowCount(it) }

    /** (group index, child index or -1 for the group row) of a flat position. */
    private fun unflatten(flatPosition: Int): Pair<Int, Int> {
        var start = 0
        for (index in groups.indices) {
            val rows = rowCount(index)
            if (flatPosition < start + rows) return index to (flatPosition - start - 1)
            start += rows
        }
        throw IndexOutOfBoundsException("flat position $flatPosition of $itemCount")
    }

    /** Expands a collapsed group, collapses an expanded one. */
    fun toggleGroup(groupIndex: Int) {
        val groupPosition = flatPositionOf(groupIndex)
        val count = groups[groupIndex].items.size
        expanded[groupIndex] = !expanded[groupIndex]
        notifyItemChanged(groupPosition)
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(groupPosition + 1, count)
        } else {
            notifyItemRangeRemoved(groupPosition + 1, count)
        }
    }

    override fun getItemCount(): Int = groups.indices.sumOf { rowCount(it) }

    override fun getItemViewType(position: Int): Int =
        if (unflatten(position).second < 0) TYPE_GROUP else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_GROUP) onCreateGroupViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (groupIndex, childIndex) = unflatten(position)
        val group = groups[groupIndex]
        if (childIndex < 0) {
            holder.itemView.setOnClickListener {
                val flat = holder.bindingAdapterPosition
                if (flat != RecyclerView.NO_POSITION) toggleGroup(unflatten(flat).first)
            }
            onBindGroupViewHolder(holder as GVH, position, group)
        } else {
            onBindChildViewHolder(holder as CVH, position, group, childIndex)
        }
    }

    private companion object {
        const val TYPE_GROUP = 2
        const val TYPE_CHILD = 1
    }
}
