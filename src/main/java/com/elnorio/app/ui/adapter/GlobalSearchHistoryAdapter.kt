/*
 * Shows past search terms as plain strings. Tapping a row passes the term to clickListener.
 * Tapping the row's delete icon removes the row through removeItem and then passes the term to
 * deleteListener.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class GlobalSearchHistoryAdapter(
    mContext: Context,
    val clickListener: (String) -> Unit,
    val deleteListener: (String) -> Unit
) :
    BaseRecyclerAdapter<Any, String>(mContext) {

    override fun getItemLayoutRes(): Int = R.layout.list_search_global_history

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tv_history).text = item
        holder.itemView.setOnClickListener {
            clickListener(item)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Removes the row at the position captured at bind time, before deleteListener is
            // called.
            removeItem(position)
            deleteListener(item)
        }
    }
}
