/*
 * Binds the header row of a hot-topic section. On each bind it wires the tv_more view to open the
 * more-topics screen through UIHelper.
 */
package com.elnorio.app.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ui.adapter.DiscoverHotTopicAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HotTopicViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    /**
     * The adapter is created once per holder, using the item view's context.
     */
    val adapter = DiscoverHotTopicAdapter(itemView.context)
    val context: Context = itemView.context

    fun onItemChange(data: ArrayList<PlateItemB>) {
        itemView.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            UIHelper.gotoMoreTopicActivity(context)
        }
    }

}
