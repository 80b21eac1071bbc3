/*
 * Shows a bottom-up dialog of share and post actions, where a button appears only if the caller
 * assigned its callback. newInstance stores the block flag in the arguments. onCreateDialog
 * inflates the layout and builds a ViewHolder whose init reads that flag and calls initView.
 * initView reveals and wires the buttons. Callbacks must therefore be assigned before the dialog
 * is created. Each click runs the matching callback and then closes the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.setOnClickListenerProV2
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class SharePostDialog : BottomUpDialog() {

    companion object {
        /**
         * The flag is read back with arguments!! in ViewHolder, so an instance made with the bare
         * constructor fails when its dialog is created.
         */
        fun newInstance(isBlock: Boolean = false): SharePostDialog {
            return SharePostDialog().apply {
                arguments = Bundle().apply { putBoolean("isBlock", isBlock) }
            }
        }
    }

    /**
     * True means the post's author is already blocked, so the block button offers the reverse
     * action.
     */
    private var isBlock = false

    override fun getTagName(): String
        = "sharePost"

    var onTelegramClick: (() -> Unit)? = null

    var onFacebookClick: (() -> Unit)? = null

    var onTwitterClick: (() -> Unit)? = null

    var onCopyLinkClick: (() -> Unit)? = null

    var onReportClick: (() -> Unit)? = null

    /**
     * Receives the requested new state, the negation of isBlock: with isBlock false the callback
     * gets true.
     */
    var onBlockClick: ((isLock: Boolean) -> Unit)? = null

    var onDeleteClick: (() -> Unit)? = null

    /**
     * Buttons are decided once here, so a callback assigned after this call gets no visible
     * button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context)
        this.isCancelable = true
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_share_post, null)
        // The holder is built only for its init block, which loads isBlock and wires the views;
        // the instance itself is not kept.
        ViewHolder(view)
        builder.setView(view)
        return builder.create()
    }

    // Dispatches to the callback matching the clicked view, then closes the dialog.
    private val onClickListener: (View) -> Unit = {
        when (it.id) {
            R.id.tv_telegram -> {
                onTelegramClick?.invoke()
            }
            R.id.tv_share_facebook -> {
                onFacebookClick?.invoke()
            }
            R.id.tv_share_twitter -> {
                onTwitterClick?.invoke()
            }
            R.id.tv_copy_link -> {
                onCopyLinkClick?.invoke()
            }
            R.id.tv_delete -> {
                onDeleteClick?.invoke()
            }
            R.id.tv_report -> {
                onReportClick?.invoke()
            }
            R.id.tv_back_list -> {
                // Passing !isBlock means that with isBlock true the caller receives false, asking
                // to unblock.
                onBlockClick?.invoke(!isBlock)
            }
        }
        dismiss()
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        init {
            isBlock = arguments!!.getBoolean("isBlock", false)
            initView(itemView = itemView)
        }
    }

    /**
     * Each non-null callback makes its group container visible (vg_share for the four share
     * actions, vg_function for report, block and delete), then attaches the shared listener. Views
     * whose callback is null keep the layout's own state.
     */
    private fun initView(itemView: View) {
        if (onTelegramClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_share).visible()
            itemView.findViewById<TextView>(R.id.tv_telegram).visible()
            itemView.findViewById<TextView>(R.id.tv_telegram).setOnClickListenerProV2(onClickListener)
        }
        if (onFacebookClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_share).visible()
            itemView.findViewById<TextView>(R.id.tv_share_facebook).setOnClickListenerProV2(onClickListener)
        }
        if (onTwitterClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_share).visible()
            itemView.findViewById<TextView>(R.id.tv_share_twitter).setOnClickListenerProV2(onClickListener)
        }
        if (onCopyLinkClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_share).visible()
            itemView.findViewById<TextView>(R.id.tv_copy_link).visible()
            itemView.findViewById<TextView>(R.id.tv_copy_link).setOnClickListenerProV2(onClickListener)
        }
        if (onReportClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_function).visible()
            itemView.findViewById<TextView>(R.id.tv_report).visible()
            itemView.findViewById<TextView>(R.id.tv_report).setOnClickListenerProV2(onClickListener)
        }
        if (onBlockClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_function).visible()
            // The label is chosen from isBlock, the same flag whose negation onBlockClick
            // receives.
            itemView.findViewById<TextView>(R.id.tv_back_list).text =
                    if (isBlock) "取消拉黑" else "拉黑"
            itemView.findViewById<TextView>(R.id.tv_back_list).visible()
            itemView.findViewById<TextView>(R.id.tv_back_list).setOnClickListenerProV2(onClickListener)
        }
        if (onDeleteClick != null) {
            itemView.findViewById<HorizontalScrollView>(R.id.vg_function).visible()
            itemView.findViewById<TextView>(R.id.tv_delete).visible()
            itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListenerProV2(onClickListener)
        }
        // Cancel is wired whatever callbacks are set and only leads to dismiss.
        itemView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onClickListener(it) }
    }
}
