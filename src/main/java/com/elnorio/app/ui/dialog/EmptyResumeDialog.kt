/*
 * Shows a non-cancelable prompt, built by create, whose done button opens ResumeBasicInfoActivity
 * and, by default, finishes the calling activity.
 */
package com.elnorio.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R
import com.elnorio.app.ui.activity.recruitment.ResumeBasicInfoActivity

class EmptyResumeDialog(context: Context) : AppCompatDialog(context) {

    companion object {
        fun create(
            context: Context,
            closeActivity: Boolean = true
        ): EmptyResumeDialog {
            val dialog = EmptyResumeDialog(context).apply {
                setContentView(R.layout.dialog_empty_resume)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Back presses and outside taps do not dismiss it; only the close and done buttons
                // do.
                setCancelable(false)

                findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
                    dismiss()
                }
                findViewById<TextView>(R.id.doneButton)!!.setOnClickListener {
                    context.startActivity(Intent(context, ResumeBasicInfoActivity::class.java))
                    dismiss()
                    // The activity is finished only when closeActivity is true and the context is
                    // an Activity; otherwise the cast yields null and nothing is finished.
                    if (closeActivity) (context as? Activity)?.finish()
                }
            }
            return dialog
        }
    }

}
