/*
 * Binds reply entries into list rows. Each row gets an avatar, name, time, reply text and a label
 * with the original post title. The reply image shows only when its URL is present, and tapping
 * the row opens the post detail screen.
 */
package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MyReplyItemB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_my_reply.view.*

class MyReplyAdapter(context: Context) :
    BaseRecyclerWithFooterAdapter<Any, MyReplyItemB>(context) {
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.iv_avatar.loadUrlByRound(item.photoUrl, 5)
        holder.itemView.tv_username.text = item.nickName
        holder.itemView.tv_time.text = item.dateLine
        holder.itemView.tv_reply_content.text = item.content
        holder.itemView.tv_origin_content.text = "原帖：${item.title}"
        // Both branches set visibility because rows are recycled. Without gone(), a row with a
        // null or empty picUrl could keep the image from an earlier item.
        if (item.picUrl != null && item.picUrl != "") {
            holder.itemView.iv_reply_image.loadUrlByRound(item.picUrl, 5)
            holder.itemView.iv_reply_image.visible()
        } else {
            holder.itemView.iv_reply_image.gone()
        }

        holder.itemView.setOnClickListener {
            // The last argument is true for every plateType except 4.
            UIHelper.gotoPostDetailActivity(mContext, item.cid, item.plateType, item.plateType != 4)
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_my_reply;
    }

}
