/*
 * Shows a cancelable bottom-up dialog with three buttons. The first two report 0 and 1
 * respectively to onButtonClicked and then close the dialog; the third only closes it. The buttons
 * are wired in onCreateDialog, and the callback is read at tap time, so it can be assigned at any
 * point before a tap.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class InterviewResultChooseDialog : BottomUpDialog() {
    /**
     * When this is null, the first two buttons only dismiss the dialog.
     */
    var onButtonClicked: ((Int) -> Unit)? = null
    
    private fun initContentView(contentView: View) {
        contentView.findViewById<TextView>(R.id.button1).setOnClickListener {
            onButtonClicked?.invoke(0)
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.button2).setOnClickListener {
            onButtonClicked?.invoke(1)
            dismiss()
        }

        // The third button reports nothing to the callback.
        contentView.findViewById<TextView>(R.id.button3).setOnClickListener {
            dismiss()
        }
    }

    override fun getTagName(): String {
        return "InterviewResultChooseDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_interviewresult_choose, null)
        initContentView(contentView)
        builder.setView(contentView)
        var dialog = builder.create()
        return dialog
    }
}
