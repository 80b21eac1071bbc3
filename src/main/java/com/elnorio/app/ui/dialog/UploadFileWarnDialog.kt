/*
 * Builds a plain dialog that shows a fixed warning layout on a transparent window background and
 * closes from its close button.
 */
package com.elnorio.app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.appcompat.app.AppCompatDialog

import com.elnorio.app.R
import kotlinx.android.synthetic.main.dialog_uploadfilewarn.*

class UploadFileWarnDialog(context: Context) : AppCompatDialog(context) {

    companion object {
        fun create(context: Context): UploadFileWarnDialog {
            val dialog = UploadFileWarnDialog(context)
            // The content view must be set before closeButton is looked up, since the synthetic
            // accessor finds it among the dialog's views.
            dialog.setContentView(R.layout.dialog_uploadfilewarn)
            val window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            return dialog
        }
    }

}
