/*
 * A BaseDialog subclass that builds an AlertDialog around the wallet hint layout; its confirm text
 * only dismisses it, and getTagName returns a fixed tag.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

class WalletHintDialog : BaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A new builder and view are made on each onCreateDialog call; the view is inflated
        // without a parent and attached through setView.
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_hint, null)

        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
        builder.setView(contentView)
        return builder.create()
    }

    override fun getTagName(): String {
        return "WalletHintDialog"
    }
}
