/*
 * Shows PlateItemB topic entries in a list that can carry a footer. Each row is inflated from the
 * hot-topic layout and wrapped in a TopicListViewHolder, and that holder's onItemChange fills the
 * row from the item and its position.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.adapter.viewholder.TopicListViewHolder
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class MoreTopicAdapter(context: Context) :
    BaseRecyclerWithFooterAdapter<Any, PlateItemB>(
        context
    ) {
    override fun getViewHolder(itemView: View): BaseRecyclerViewHolder {
        return TopicListViewHolder(itemView)
    }

    /**
     * The cast assumes the holder came from getViewHolder. If that method returned another holder
     * type, this line would throw ClassCastException.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        (holder as TopicListViewHolder).onItemChange(holder.itemView, item, position)
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_discover_hot_topic
    }

}
