/*
 * Binds the replies under one comment in a list with a header and a footer. The header shows the
 * reply count held in headerData. Each row shows the replier's avatar, name and formatted time,
 * plus a host tag when the replier is the post's author, postMasterUid. The row's text and
 * optional image are built by showContent. A "reply to" prefix is added when the reply targets
 * another user. The reply button casts the context to PostDetailActivity, so this adapter only
 * works inside that activity.
 */
package com.elnorio.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.utils.LinkMovementClickMethod
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_06
import com.pelvovel.universalib.ktx.appendColorSpan
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_comment_detail.view.*

class CommentDetailAdapter(mContext: Context, val pid: Int, val postMasterUid: Int, val comId: Int) : BaseRecyclerWithFooterAdapter<Int, CommentItemB.SubCommentB>(mContext) {
    override fun getItemLayoutRes(): Int = R.layout.item_comment_detail

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        // Shows the count followed by the reply label: 12 gives "12条回复".
        holder.itemView.findViewById<TextView>(R.id.tv_reply_cnt).text =
                "${headerData}条回复"
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        getItem(position).let { item ->
            holder.itemView.run {
                iv_com_avatar.loadUrlByCircle(item.fromPhotoUrl)
                iv_com_avatar.setOnClickListener {
                    UIHelper.gotoUserIndexActivity(context, item.fromUid)
                }
                tv_com_username.text = item.fromNickname
                tv_com_time.text = item.comTime.second2TimeFormat(DATE_FORMAT_TYPE_06)
                // Rows are recycled, so the tag is set visible or gone on every bind, never left
                // as it was.
                if (item.fromUid == postMasterUid) {
                    tv_com_host_tag.visible()
                } else {
                    tv_com_host_tag.gone()
                }
                // If the context is not a PostDetailActivity, this cast throws ClassCastException
                // when the button is clicked.
                tv_com_reply.setOnClickListener {
                    (context as PostDetailActivity).showCommentDialog(
                            item.comId,
                            item.fromNickname,
                            1)
                }
                showContent(item.comContent,
                        tv_com_content,
                        item.comPicUrl,
                        iv_com_image,
                        item.toNickname,
                        item.toUid)
            }
        }
    }

    private fun showContent(content: String, textView: TextView, imageUrl: String, imageView: ImageView, nickName: String? = null, toUid: Int?) {
        SpannableStringBuilder().apply {
            // A toUid of 0 counts as no target, the same as null, so no prefix is added. Otherwise
            // the line starts with "回复" and the nickname followed by "：", tinted 0xFF385FFF.
            if (toUid != null && toUid != 0) {
                append("回复").appendColorSpan("$nickName：", 0xFF385FFF.toInt())
            }
            append(content)
        }.let { content ->
            textView.text = content
            textView.movementMethod = LinkMovementClickMethod.getInstance()
        }
        // An empty URL hides the image view. Both branches set its visibility so that a recycled
        // row does not keep the previous item's image.
        if (imageUrl != "") {
            imageView.loadUrlByRound(imageUrl, 5)
            imageView.setOnClickListener {
                // mContext must be an Activity here, or this cast throws.
                UIHelper.gotoImagePreviewActivity(mContext as Activity, arrayListOf(imageUrl))
            }
            imageView.visible()
        } else {
            imageView.gone()
        }
    }

    override fun getHeaderLayoutRes(): Int = R.layout.list_comment_detail_header
    override fun getEmptyLayoutRes(): Int = R.layout.layout_list_empty
    override fun getErrorLayoutRes(): Int = R.layout.layout_network_error

    var onHeaderViewActionListener: (() -> Unit)? = null
}
