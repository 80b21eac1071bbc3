/*
 * Lists wallet log entries. Each row shows the entry's content, its dateline turned into text by
 * second2TimeFormat with DATE_FORMAT_TYPE_08, and its extcredits3 amount colored by sign.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.response.WalletLogB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_08
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class WalletRecordAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, WalletLogB>(context) {
    override fun getItemLayoutRes(): Int = R.layout.item_wallet_record

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val itemData = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tv_desc).text = itemData.content
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = itemData.dateline.second2TimeFormat(DATE_FORMAT_TYPE_08)
        // A negative amount already carries its minus sign from toString and gets one color. Zero
        // and positive amounts get an explicit plus and the other color, e.g. -5 shows -5, 0 shows
        // +0 and 12 shows +12.
        if (itemData.extcredits3 < 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = itemData.extcredits3.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(0xFFF5502A.toInt())
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "+${itemData.extcredits3}"
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(0xFFF8A029.toInt())
        }
    }
}
