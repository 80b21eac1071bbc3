/*
 * Binds one comment row in a post's comment list: the author's avatar, name, time, medals and
 * floor, a tag when the author is the post's owner, the text and optional image, up to three reply
 * lines, and the like state. Rows are recycled, so onItemChange rewrites every view and listener
 * on each bind. Like taps go back through the constructor callback, and reply taps go through the
 * hosting activity. Tapping the reply block opens a dialog built from the holder's post and plate
 * fields.
 */
package com.elnorio.app.ui.adapter.viewholder

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.dialog.CommentDetailDialog
import com.elnorio.app.utils.AnimHelper
import com.elnorio.app.utils.LinkMovementClickMethod
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.universalib.ktx.DATE_FORMAT_TYPE_06
import com.pelvovel.universalib.ktx.appendColorSpan
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.second2TimeFormat
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * pid, postMasterUid and plateType are fixed per holder and describe the whole post, not a single
 * comment. onCommentLikeListener receives the comment id, the requested like state and the adapter
 * position.
 */
class CommentItemViewHolder(itemView: View, val pid: Int, val postMasterUid: Int, val onCommentLikeListener : (comId: Int, isLike: Boolean, position: Int) -> Unit, val plateType: Int) : BaseRecyclerViewHolder(itemView) {

    fun onItemChange(itemView: View, item: CommentItemB, position: Int) {

        // findViewById runs again on every bind; the holder keeps no references to its views.
        itemView.findViewById<ImageView>(R.id.iv_com_avatar).loadUrlByCircle(item.fromPhotoUrl)
        itemView.findViewById<ImageView>(R.id.iv_com_avatar).setOnClickListener {
            UIHelper.gotoUserIndexActivity(itemView.context, item.fromUid)
        }

        itemView.findViewById<TextView>(R.id.tv_com_username).text = item.fromNickname
        itemView.findViewById<TextView>(R.id.tv_com_time).text = item.comTime.second2TimeFormat(DATE_FORMAT_TYPE_06)

        itemView.findViewById<ImageView>(R.id.iv_com_medal_img).loadUrl(item.fromLevelMedalLogo)
        itemView.findViewById<ImageView>(R.id.iv_com_medal_bg).loadUrl(item.fromLevelMedalLogoTail)
        itemView.findViewById<ImageView>(R.id.iv_com_medal_img).setOnClickListener {
            UIHelper.gotoMyMedalActivity(itemView.context, item.fromUid)
        }
        itemView.findViewById<ImageView>(R.id.iv_com_medal_bg).setOnClickListener {
            UIHelper.gotoMyMedalActivity(itemView.context, item.fromUid)
        }
        itemView.findViewById<TextView>(R.id.tv_com_medal_cnt).text = item.fromNormalMedalCnt.toString()

        itemView.findViewById<TextView>(R.id.tv_floor).text = item.floor

        // The host tag is shown only when the comment's author uid equals the post owner's uid. It
        // is hidden otherwise, so a recycled row never keeps a stale tag.
        if (item.fromUid == postMasterUid) {
            itemView.findViewById<TextView>(R.id.tv_com_host_tag).visible()
        } else {
            itemView.findViewById<TextView>(R.id.tv_com_host_tag).gone()
        }

        // A null picture URL becomes "", which showContent treats as "no image" and hides the
        // image view.
        showContent(item.comContent, itemView.findViewById(R.id.tv_com_content), item.comPicUrl ?: "", itemView.findViewById(R.id.iv_com_image))

        showChildComment(itemView.findViewById(R.id.ll_child_comment), item)

        // A count of 0 shows a fixed label instead of the number, for example likeCnt 0 gives the
        // label and likeCnt 12 gives "12".
        itemView.findViewById<TextView>(R.id.tv_com_like).text = if (item.likeCnt == 0) "赞" else item.likeCnt.toString()
        // The flag is cleared right after the animation starts, so a later rebind of the same item
        // sets the activated state directly instead of replaying the animation.
        if (item.needGoodAnim) {
            AnimHelper.startGoodAnim(itemView.findViewById(R.id.ll_com_like), itemView.findViewById(R.id.iv_com_like), item.isLike)
            item.needGoodAnim = false
        }else {
            itemView.findViewById<LinearLayout>(R.id.ll_com_like).isActivated = item.isLike
        }
        initListener(itemView, item, position)
    }

    private fun initListener(itemView: View, item: CommentItemB, position: Int) {
        itemView.findViewById<LinearLayout>(R.id.ll_com_like).setOnClickListener {
            // The holder does not change item.isLike itself. It passes the toggled value and the
            // position so the callback can update the data and rebind.
            onCommentLikeListener(item.comId, !item.isLike, position)
        }
        itemView.findViewById<TextView>(R.id.tv_com_reply).setOnClickListener {
            (itemView.context as PostDetailActivity).showCommentDialog(item.comId, item.fromNickname, 0)
        }
    }

    /**
     * When nickName is non-null, it is prefixed with a full-width colon and only the name
     * characters are coloured. For example, "Ann" colours indices 0 to 3 and leaves the colon
     * plain.
     */
    private fun showContent(content: String?, textView: TextView, imageUrl: String, iv: ImageView, nickName: String? = null) {
        var builder =  SpannableStringBuilder(content)
        if (nickName != null) {
            builder = SpannableStringBuilder("$nickName：").append(builder)
            builder.setSpan(ForegroundColorSpan(0xff0189db.toInt()), 0, nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = builder
        // The custom movement method makes spans in the content respond to taps.
        textView.movementMethod = LinkMovementClickMethod.getInstance()

        if (imageUrl != "") {
            iv.loadUrlByRound(imageUrl, 5)
            // The preview opens with a single-element list holding only this image's URL.
            iv.setOnClickListener {
                UIHelper.gotoImagePreviewActivity(itemView.context as Activity, arrayListOf(imageUrl))
            }
            iv.visible()
        }else{
            iv.gone()
        }
    }

    private fun showChildComment(layout: LinearLayout, data: CommentItemB) {

        // A null or empty reply list hides the block and returns early. The stale click listener
        // and child views stay but cannot be seen.
        if (data.subList.isNullOrEmpty()) {
            layout.gone()
            return
        }

        // Old children are removed first because a recycled layout would otherwise keep the
        // previous comment's reply lines.
        layout.removeAllViews()

        // Only the first three replies are drawn. With five replies, indices 0, 1 and 2 are added.
        data.subList?.filterIndexed { index, subCommentB ->  index < 3 }?.forEachIndexed { index, item ->
            addChildCommentItem(layout, item, index)
        }

        // The extra text line appears only when there are more than three replies. A list of 5
        // gets it, and a list of exactly 3 does not.
        if ((data.subList?.size?:0) > 3) {
            val textView = TextView(layout.context)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = layout.context.dip2px(10f)
            textView.layoutParams = layoutParams
            textView.textSize = 13f
            textView.setTextColor(0xff385fff.toInt())
            textView.text = "查看更多"
            layout.addView(textView)
        }

        // A tap anywhere on the reply block opens the detail dialog for this comment, using the
        // post-level values passed to the constructor.
        layout.setOnClickListener {
            val dialog = CommentDetailDialog.newInstance(pid, data.cid, data.comId, 0, postMasterUid, plateType, data.fromNickname)
            dialog.show(layout.context)
        }
        layout.visible()
    }

    private fun addChildCommentItem(layout: LinearLayout, item: CommentItemB.SubCommentB, index: Int) {
        val textView = TextView(layout.context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The first reply line has no top margin and later ones get 10dp, so spacing appears only
        // between lines.
        layoutParams.topMargin = if (index == 0) 0 else layout.context.dip2px(10f)
        textView.layoutParams = layoutParams
        textView.textSize = 12f
        textView.setTextColor(0xff333333.toInt())

        var builder = SpannableStringBuilder().appendColorSpan("${item.fromNickname}：", 0xff878787.toInt())
        // The "reply to" segment is added only when toUid is neither null nor 0. Otherwise the
        // line reads as the sender's name followed by the content.
        if (item.toUid != null && item.toUid != 0) {
            builder.append("回复").appendColorSpan("${item.toNickname}：", 0xff385fff.toInt())
        }
        builder.append(item.comContent)

        textView.text = builder
        layout.addView(textView)

        // A thumbnail is added only for a non-null, non-empty picture URL. It is a fixed 60dp
        // square, center-cropped, placed 6dp below the text.
        if (item.comPicUrl != null && item.comPicUrl != "") {
            val imageView = ImageView(layout.context)
            val imageWidth = layout.context.dip2px(60f)
            val imageHeight = layout.context.dip2px(60f)
            val imageLayoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
            imageLayoutParams.topMargin = layout.context.dip2px(6f)
            imageView.layoutParams = imageLayoutParams
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.loadUrlByRound(item.comPicUrl, 6)
            layout.addView(imageView)
        }
    }

}
