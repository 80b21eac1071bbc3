package com.elnorio.app.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.elnorio.app.R

class NewVersionDialog(context: Context) : AppCompatDialog(context) {

    companion object {
        fun create(context: Context): NewVersionDialog {
            val dialog = NewVersionDialog(context)
            dialog.setContentView(R.layout.dialog_update)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.findViewById<TextView>(R.id.updateButton)!!.setOnClickListener {
                dialog.dismiss()
                // dismiss runs first, so the prompt is already closing when the store activity
                // launches.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elnorio.app")))
            }
            return dialog
        }
    }

}
