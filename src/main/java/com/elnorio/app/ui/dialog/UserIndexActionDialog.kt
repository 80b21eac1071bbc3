/*
 * Bottom sheet offering report, block and cancel actions for a user; report and block run their
 * callback before dismissing, while cancel only dismisses.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class UserIndexActionDialog : BottomUpDialog() {
    var onReportListener: (() -> Unit)? = null
    var onBlackListener: (() -> Unit)? = null
    /**
     * Chooses the block entry's label when the view is built, so it must be set before the dialog
     * is created.
     */
    var isBlack = false

    override fun getTagName(): String
        = "UserIndexActionDialog"

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_user_index_action, null)
        initContentView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    /**
     * The ?. calls mean a view id absent from the layout skips that listener instead of throwing.
     */
    private fun initContentView(contentView: View?) {
        contentView?.findViewById<TextView>(R.id.textView)?.setOnClickListener {
            onReportListener?.invoke()
            dismiss()
        }
        contentView?.findViewById<TextView>(R.id.textCancel)?.setOnClickListener {
            dismiss()
        }
        contentView?.findViewById<TextView>(R.id.tv_block)?.setOnClickListener {
            onBlackListener?.invoke()
            dismiss()
        }
        // isBlack picks between the two fixed labels, but the same onBlackListener runs in both
        // cases, so the caller must tell them apart.
        contentView?.findViewById<TextView>(R.id.tv_block)?.text =
            if (isBlack) "取消拉黑" else "拉黑"
    }
}
