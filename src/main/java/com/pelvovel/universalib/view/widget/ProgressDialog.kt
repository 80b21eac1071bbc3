/*
 * Shows a non-cancelable dialog holding one line of text, built by inflating a layout into an
 * AlertDialog. Callers create it through newInstance, which stores the text in the fragment
 * arguments that onCreateDialog reads back later; onStart then turns off the background dim once
 * the window exists.
 */
package com.pelvovel.universalib.view.widget

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.pelvovel.universalib.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

class ProgressDialog : BaseDialog() {
    companion object {
        const val TYPE_LOADING = 1

        fun newInstance(content: String, type: Int): ProgressDialog {
            val progressDialog = ProgressDialog()

            val bundle = Bundle()
            // These keys must match the ones onCreateDialog reads. A dialog made with the plain
            // constructor has no arguments, so arguments!! there would throw.
            bundle.putString("content", content)
            bundle.putInt("type", type)
            progressDialog.arguments = bundle
            return progressDialog
        }
    }

    override fun getTagName(): String {
        return "progress_dialog"
    }

    override fun getViewWidth(): Int {
        // Converts 140 dp to pixels; context!! throws if this runs while the fragment is detached.
        return context!!.dip2px(140f)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart so the dialog window exists; a dim of zero leaves the
        // screen behind fully visible.
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.dimAmount = 0.0f
        dialog?.window?.attributes = params
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = false
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.text = arguments!!.getString("content")

        builder.setView(view)
        return builder.create()
    }
}
