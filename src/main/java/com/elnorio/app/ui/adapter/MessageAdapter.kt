package com.elnorio.app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.elnorio.app.R
import com.elnorio.app.ui.activity.recruitment.UserQAListActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * 消息适配器
 */
class MessageAdapter(context: Context, val onNoticeClick: () -> Unit) :
    BaseRecyclerAdapter<MessageAdapter.MessageCountData?, Any?>(context) {

    /**
     * This adapter draws only its header. Item rows have no layout and no binding.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
    }

    override fun getItemLayoutRes(): Int {
        return 0
    }

    override fun getHeaderLayoutRes() = R.layout.list_message_header

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        val root = holder.itemView
        val headerData = headerData
        // When headerData is null, the dots keep their layout default, but the click handlers
        // below are still attached.
        if (headerData != null) {
            if (headerData.noticeCnt > 0) {
                root.findViewById<View>(R.id.iv_notification_dot).visible()
            } else {
                root.findViewById<View>(R.id.iv_notification_dot).gone()
            }
            if (headerData.replyCnt > 0) {
                root.findViewById<View>(R.id.iv_comment_dot).visible()
            } else {
                root.findViewById<View>(R.id.iv_comment_dot).gone()
            }
            if (headerData.goodCnt > 0) {
                root.findViewById<View>(R.id.iv_thumb_dot).visible()
            } else {
                root.findViewById<View>(R.id.iv_thumb_dot).gone()
            }
            if (headerData.followCnt > 0) {
                root.findViewById<View>(R.id.iv_follow_dot).visible()
            } else {
                root.findViewById<View>(R.id.iv_follow_dot).gone()
            }
            if(headerData.qaReplyCnt > 0){
                root.findViewById<View>(R.id.iv_reply_dot).visible()
            }else{
                root.findViewById<View>(R.id.iv_reply_dot).gone()
            }
        }
        // Hiding a dot on click does not change headerData. Rebinding with the same counts shows
        // the dot again.
        root.findViewById<FrameLayout>(R.id.cl_notification).setOnClickListener {
            // Only the notification entry reports its click to the owner, and it does so before
            // navigating.
            onNoticeClick()
            UIHelper.gotoNotificationMessageActivity(root.context)
            root.findViewById<View>(R.id.iv_notification_dot).gone()
        }
        root.findViewById<FrameLayout>(R.id.cl_comment_msg).setOnClickListener {
            UIHelper.gotoPostMessageActivity(root.context, 1)
            root.findViewById<View>(R.id.iv_comment_dot).gone()
        }
        root.findViewById<FrameLayout>(R.id.cl_thumb).setOnClickListener {
            UIHelper.gotoPostMessageActivity(root.context, 2)
            root.findViewById<View>(R.id.iv_thumb_dot).gone()
        }
        root.findViewById<FrameLayout>(R.id.cl_follow).setOnClickListener {
            UIHelper.gotoFollowMessageActivity(root.context)
            root.findViewById<View>(R.id.iv_follow_dot).gone()
        }
        // The Q&A entry opens its list but leaves iv_reply_dot as it is.
        root.findViewById<FrameLayout>(R.id.cl_userqa).setOnClickListener{
            root.context.startActivity(Intent(root.context, UserQAListActivity::class.java))
        }
    }

    /**
     * Unread counts per category. Any value above 0 shows that category's dot. The number itself
     * is never displayed.
     */
    data class MessageCountData(
        var noticeCnt: Int = 0,
        var replyCnt: Int = 0,
        var goodCnt: Int = 0,
        var followCnt: Int = 0,
        var qaReplyCnt: Int = 0
    )
}
