/*
 * Shows the user's own channels as titled rows under a header layout, with isEditMode switching
 * their behaviour. In edit mode each row shows a delete icon, and a tap removes the row and passes
 * its channel to onDeleteListener. Otherwise the icon is hidden and a tap goes to onClickListener.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.repository.bean.response.AllChannelItemB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class DiscoverMyChannelAdapter(
    context: Context,
    val onDeleteListener: (AllChannelItemB) -> Unit,
    val onClickListener: (AllChannelItemB) -> Unit
) : BaseRecyclerAdapter<Any, AllChannelItemB>(context) {

    /**
     * Checked only while binding, so rows must be bound again after it changes.
     */
    var isEditMode: Boolean = false

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = this.getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.shortName

        if (isEditMode) {
            holder.itemView.findViewById<ImageView>(R.id.iv_delete).visible()
            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time, and the list is redrawn before
                // onDeleteListener receives the channel.
                getDataList().removeAt(position)
                notifyDataSetChanged()
                onDeleteListener.invoke(item)
            }
        } else {
            holder.itemView.setOnClickListener {
                onClickListener(item)
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_delete).gone()
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.list_discover_my_channel_item

    override fun getHeaderLayoutRes(): Int = R.layout.list_discover_my_channel_header
}
