/*
 * Presents a dialog of six contact-type tiles and reports the chosen one through onSelectListener
 * as a fixed label string. A caller either sets onSelectListener and then shows the dialog, or
 * uses show(context, listener), which stores the listener first. onCreateDialog inflates the
 * layout, and initContentView wires every tile so that a tap invokes the listener, if one is set,
 * and then dismisses.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class ContactTypeChooseDialog : BottomUpDialog() {

    /**
     * Nullable, so a tap with no listener set still dismisses, just without a callback.
     */
    var onSelectListener: ((String) -> Unit)? = null

    fun show(context: Context, onSelectListener: (String) -> Unit) {
        // Stored before showing, so the listener is already in place when any tile can be tapped.
        this.onSelectListener = onSelectListener
        show(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_contacttype_choose, null)
        initContentView(dialogView)
        builder.setView(dialogView)
        return builder.create()
    }

    private fun initContentView(contentView: View) {
        // The close button dismisses without calling the listener.
        contentView.findViewById<ImageView>(R.id.closeButton).setOnClickListener { dismiss() }
        contentView.findViewById<FrameLayout>(R.id.type1).setOnClickListener {
            onSelectListener?.invoke("Telegram")
            dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.type2).setOnClickListener {
            onSelectListener?.invoke("Skype")
            dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.type3).setOnClickListener {
            onSelectListener?.invoke("联系电话")
            dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.type4).setOnClickListener {
            onSelectListener?.invoke("QQ")
            dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.type5).setOnClickListener {
            onSelectListener?.invoke("微信")
            dismiss()
        }
        contentView.findViewById<FrameLayout>(R.id.type6).setOnClickListener {
            onSelectListener?.invoke("Email")
            dismiss()
        }
    }


    override fun getTagName(): String = "ContactTypeChooseDialog"


}
