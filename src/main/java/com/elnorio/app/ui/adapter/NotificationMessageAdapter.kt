/*
 * Binds notice entries into rows of a list that can carry a footer. Each row shows the title,
 * short content and a formatted time. A tap passes the entry's link to AppLinkHelper.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.response.NoticeItemB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_03
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.list_notification_msg.view.*

class NotificationMessageAdapter(mContext: Context) :
    BaseRecyclerWithFooterAdapter<Any, NoticeItemB>(
        mContext
    ) {


    // This runs on every bind, so the click listener is replaced each time. A recycled row
    // therefore opens its current item's link and not the link it showed before.
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.tv_title.text = item.title
        holder.itemView.tv_content.text = item.simpleContent
        holder.itemView.tv_time.text =
            item.time.second2TimeFormat(DATE_FORMAT_TYPE_03)
        // Tapping opens the link when one is present; a tap on a null link is ignored, and a
        // null link still binds without error.
        holder.itemView.setOnClickListener {
            item.link?.let { AppLinkHelper.instance.receiveAppLink(mContext, it) }
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_notification_msg
    }
}
