/*
 * Renders a feed of replies and likes aimed at the user into list_post_msg rows. itemViewChange
 * fills the common part of each row: sender avatar, name, time and the quoted post. It then
 * branches on the item's type field to set the body, the quoted own comment and the reply button.
 * Bodies that may carry a picture go through showContent, which builds one span string, and each
 * tap target opens a screen through UIHelper.
 */
package com.elnorio.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.utils.LinkMovementClickMethod
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MsgCommentB
import com.pelvovel.universalib.ktx.BaseClickSpan
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_00
import com.pelvovel.universalib.ktx.cleanHtmlTag
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.utils.CenterAlignImageSpan

/**
 * 消息列表
 */
class PostMessageAdapter(mContext: Context, val type: Int) :
    BaseRecyclerWithFooterAdapter<Any, MsgCommentB>(mContext) {
    /**
     * Binds the item at position. Views are looked up and listeners set again on every call, so
     * the listeners set here capture the item the recycled row now shows.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView

        // Tapping the avatar opens the sender's page, identified by fromUid.
        itemView.findViewById<ImageView>(R.id.iv_avatar).loadUrlByCircle(item.fromUserPhotoUrl)
        itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            UIHelper.gotoUserIndexActivity(itemView.context, item.fromUid)
        }
        itemView.findViewById<TextView>(R.id.tv_name).text = item.fromUserNickname
        itemView.findViewById<TextView>(R.id.tv_time).text =
            item.createTime.second2TimeFormat(DATE_FORMAT_TYPE_00)

        // Long-text posts are quoted by title, others by content passed through cleanHtmlTag; a
        // null content leaves the text empty.
        itemView.findViewById<TextView>(R.id.tv_origin_post_text).text =
            if (item.isLongText == 1) item.title else (item.content?.cleanHtmlTag())
        // contentPicInfo must be non-null or this throws; a non-empty list shows its first url, an
        // empty one falls back to contentUserPhotoUrl.
        itemView.findViewById<ImageView>(R.id.iv_origin_post_image)
            .loadUrl(if (item.contentPicInfo!!.isNotEmpty()) item.contentPicInfo!![0].url else item.contentUserPhotoUrl)

        // The whole quoted block opens the post detail for cid, flagged as long text when
        // isLongText is 1.
        itemView.findViewById<LinearLayout>(R.id.ll_origin_content).setOnClickListener {
            UIHelper.gotoPostDetailActivity(
                itemView.context,
                item.cid,
                item.plateType,
                item.isLongText == 1
            )
        }

        // Types 0 and 1 show comment text with a reply button, while 2 and 3 show a fixed like
        // sentence and hide the button. Types 1 and 3 also quote the user's own comment on a
        // tinted background, and 0 and 2 hide it on white.
        when (item.type) {
            //回复
            0 -> {
                itemView.findViewById<TextView>(R.id.tv_content)
                    .showContent(
                        item.commentCotent,
                        item.commentPicUrl ?: "",
                        "回复"
                    )
                //帖子原文
                itemView.findViewById<LinearLayout>(R.id.ll_origin_content)
                    .setBackgroundColor(0xffffffff.toInt())
                // Hidden explicitly because a recycled row may have been bound as type 1 or 3 and
                // left it visible.
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content).gone()
                itemView.findViewById<TextView>(R.id.tv_reply).visible()
                itemView.findViewById<TextView>(R.id.tv_reply).setOnClickListener {
                    // fromUserNickname must be non-null when tapped; the last argument is 0 here
                    // and 1 in the next case, matching the item's type.
                    UIHelper.gotoReplyCommentActivity(
                        itemView.context, item.pid,
                        item.cid,
                        item.commentContentId,
                        item.fromUserNickname!!,
                        item.plateType,
                        0
                    )
                }
            }
            //自己的评论的回复
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_content)
                    .showContent(
                        item.commentCotent,
                        item.commentPicUrl ?: "",
                        "回复"
                    )
                //帖子原文
                itemView.findViewById<LinearLayout>(R.id.ll_origin_content)
                    .setBackgroundColor(0xfff4f6f7.toInt())
                // Made visible again since a row last bound as type 0 or 2 left it gone.
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content).visible()
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content)
                    .showContent(
                        item.myContent,
                        item.myPicUrl ?: "",
                        "我的评论"
                    )
                itemView.findViewById<TextView>(R.id.tv_reply).visible()
                itemView.findViewById<TextView>(R.id.tv_reply).setOnClickListener {
                    UIHelper.gotoReplyCommentActivity(
                        itemView.context,
                        item.pid,
                        item.cid,
                        item.commentContentId,
                        item.fromUserNickname!!,
                        item.plateType,
                        1
                    )
                }
            }
            //自己的帖子的点赞
            2 -> {
                // A like carries no text of its own, so a fixed sentence fills the body.
                itemView.findViewById<TextView>(R.id.tv_content).text = "点赞了这个帖子"
                //帖子原文
                itemView.findViewById<LinearLayout>(R.id.ll_origin_content)
                    .setBackgroundColor(0xffffffff.toInt())
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content).gone()
                itemView.findViewById<TextView>(R.id.tv_reply).gone()
            }
            //自己的评论的点赞
            3 -> {
                itemView.findViewById<TextView>(R.id.tv_content).text = "点赞了这个评论"
                //帖子原文
                itemView.findViewById<LinearLayout>(R.id.ll_origin_content)
                    .setBackgroundColor(0xfff4f6f7.toInt())
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content).visible()
                itemView.findViewById<TextView>(R.id.tv_origin_reply_content)
                    .showContent(
                        item.myContent,
                        item.myPicUrl ?: "",
                        "我的评论"
                    )
                itemView.findViewById<TextView>(R.id.tv_reply).gone()
            }
        }
    }

    /**
     * Sets this TextView to preStr, a full-width colon, an optional picture tag and
     * commentContent, in that order. Example: "回复", a non-empty url and "hi" give "回复：" + "  查看图片
     * " + "hi", with the tag's first space drawn as the icon. Callers pass an empty pictureUrl for
     * a null url, which adds no tag.
     */
    private fun TextView.showContent(
        commentContent: String?,
        pictureUrl: String,
        preStr: String? = null
    ) {
        val commentSpan = SpannableStringBuilder(commentContent)
        val pictureUrlSpan: SpannableStringBuilder = SpannableStringBuilder("")
        if (pictureUrl != "") {
            val pictureTag = SpannableStringBuilder("  查看图片 ") //"查看图片 "可以填到字符串资源文件进行国际化
            val drawable =
                ContextCompat.getDrawable(mContext, R.drawable.circle_detail_comment_tag)!!
                    .apply {
                        // 这一步必须要做,否则不会显示.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
            // 只是跟字符串的第一个字符相关联
            pictureTag.setSpan(CenterAlignImageSpan(drawable), 0, 1, 0)
            // The click span covers the whole tag, icon included, and opens the preview with this
            // single url; mContext must be an Activity or the cast fails on tap.
            pictureTag.setSpan(
                object : BaseClickSpan(ContextCompat.getColor(mContext, R.color.colorLikeAndComment)){
                    override fun onClick(widget: View) {
                        UIHelper.gotoImagePreviewActivity(mContext as Activity, arrayListOf(pictureUrl))
                    }
                },
                0,
                pictureTag.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pictureUrlSpan.append(pictureTag)
        }
        pictureUrlSpan.append(commentSpan)
        // Appending pictureUrlSpan copies its spans, so the icon and click ranges move along
        // behind the prefix.
        val contentText = SpannableStringBuilder("$preStr：")
        contentText.append(pictureUrlSpan)
        text = contentText
        movementMethod = LinkMovementClickMethod.getInstance() //TextView必须设定这个属性才可接收事件
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_post_msg
    }
}
