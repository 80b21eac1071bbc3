/*
 * Shows one flat list that mixes category header rows and channel rows. getViewType sends header
 * rows to TYPE_CHANNEL_CAT, which getItemLayoutRes(viewType) maps to the category-name layout, and
 * itemViewChange fills each row to match. The caller sets isEditMode and must rebind the rows for
 * the change to show. In edit mode, tapping a channel removes it from the list and passes it to
 * onAddListener. Otherwise the tap goes to onClickListener.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.repository.bean.response.AllChannelItemB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class DiscoverMoreChannelAdapter(
    context: Context,
    private val onAddListener: (AllChannelItemB) -> Unit,
    private val onClickListener: (AllChannelItemB) -> Unit
) :
    BaseRecyclerAdapter<Any, DiscoverMoreChannelAdapter.ChannelItemData>(context) {

    companion object {
        /**
         * View type for category header rows; every other row keeps the base class's view type.
         */
        const val TYPE_CHANNEL_CAT = 11
    }

    /**
     * Read only while binding, so a change shows only on rows bound again afterwards, for example
     * after notifyDataSetChanged.
     */
    var isEditMode: Boolean = false

    /**
     * A header row sets isHeader and name and leaves data null; a channel row carries its channel
     * in data.
     */
    data class ChannelItemData(
        val data: AllChannelItemB? = null,
        val isHeader: Boolean = false,
        val name: String = "",
    )

    override fun getViewType(position: Int): Int = if (this.getItem(position).isHeader) {
        TYPE_CHANNEL_CAT
    } else super.getViewType(position)

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {

        if (getViewType(position) == TYPE_CHANNEL_CAT) {

            holder.itemView.findViewById<TextView>(R.id.tv_cat_name).text = this.getItem(position).name

            if (isEditMode) {
                // The edit controls on a header appear only in edit mode.
                holder.itemView.findViewById<View>(R.id.ll_edit).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.ll_edit).visibility = View.GONE
            }

        } else {

            // A non-header row must carry data; the !! throws if a channel row was built without
            // one.
            val item = this.getItem(position).data!!
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.shortName

            if (isEditMode) {
                holder.itemView.findViewById<ImageView>(R.id.iv_add).visible()
                holder.itemView.setOnClickListener {
                    // Removes the row at the position captured when it was bound, redraws the
                    // whole list, and only then hands the channel to the caller.
                    getDataList().removeAt(position)
                    notifyDataSetChanged()
                    onAddListener.invoke(item)
                }
            } else {
                holder.itemView.setOnClickListener {
                    onClickListener.invoke(item)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_add).gone()
            }
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.list_discover_more_channel_item

    /**
     * Must agree with getViewType: TYPE_CHANNEL_CAT gets the name layout and any other type gets
     * the channel layout.
     */
    override fun getItemLayoutRes(viewType: Int): Int = when (viewType) {
        TYPE_CHANNEL_CAT -> R.layout.item_discover_more_channel_name
        else -> R.layout.list_discover_more_channel_item
    }
}
