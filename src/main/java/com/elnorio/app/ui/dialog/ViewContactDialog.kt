/*
 * Builds a cancelable dialog from the contact layout on a transparent window background, so only
 * the layout's own shapes show. Tapping the done button runs the caller's callback first and then
 * dismisses the dialog.
 */
package com.elnorio.app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R

class ViewContactDialog : AppCompatDialog {
    constructor(context: Context) : super(context)

    companion object {
        fun create(context: Context, onDone: () -> Unit): ViewContactDialog {
            val dialog = ViewContactDialog(context)
            dialog.setContentView(R.layout.dialog_view_contact)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)
            //设置点击事件
            dialog.findViewById<FrameLayout>(R.id.doneButton)!!.setOnClickListener {
                onDone.invoke()
                dialog.dismiss()
            }
            return dialog
        }
    }
}
