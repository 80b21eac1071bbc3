/*
 * Shows hot-topic plates (PlateItemB) with the hot-topic row layout and hands all row binding to
 * TopicListViewHolder. getViewHolder creates that holder for each inflated row, and itemViewChange
 * passes it the row view, the item and the position.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.ui.adapter.viewholder.TopicListViewHolder
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class DiscoverHotTopicAdapter(context: Context) : BaseRecyclerAdapter<Any, PlateItemB>(context) {
    override fun getItemLayoutRes(): Int = R.layout.item_discover_hot_topic
    /**
     * itemView!! throws NullPointerException if the base adapter ever passes null.
     */
    override fun getViewHolder(itemView: View?): TopicListViewHolder? = TopicListViewHolder(itemView!!)
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        getItem(position).let { item ->
            (holder as TopicListViewHolder).onItemChange(holder.itemView, item, position)
        }
    }
}
