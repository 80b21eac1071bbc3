/*
 * Lists follow notifications, one row for each FollowMessageItemB. Each row shows a circular
 * avatar, the nickname followed by a fixed Chinese phrase, and createTime formatted by
 * second2TimeFormat with DATE_FORMAT_TYPE_03. Tapping a row opens that user's page through
 * UIHelper, using the item's uid.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.FollowMessageItemB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_03
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class FollowMessageAdapter(context: Context) : BaseRecyclerWithFooterAdapter<Any, FollowMessageItemB>(context) {

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)

        with(holder.itemView) {
            findViewById<ImageView>(R.id.iv_avatar).loadUrlByCircle(item.photoUrl)
            findViewById<TextView>(R.id.tv_username).text = item.nickname + " 关注了你"
            findViewById<TextView>(R.id.tv_time)
                .text = item.createTime.second2TimeFormat(DATE_FORMAT_TYPE_03)

            setOnClickListener {
                // Starts navigation from the adapter's mContext rather than from the row view's
                // context.
                UIHelper.gotoUserIndexActivity(mContext, item.uid)
            }
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.list_follow_message
}
