/*
 * Builds a dialog that cannot be cancelled and closes only from its done button; create returns
 * the configured instance, and the caller shows it.
 */
package com.elnorio.app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R

/**
 * 提示中止面试的弹窗
 */

class BreakInterviewDialog(context: Context): AppCompatDialog(context) {
    companion object {
        fun create(context: Context): BreakInterviewDialog {
            return BreakInterviewDialog(context).apply {
                setContentView(R.layout.dialog_break_interview)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Back presses and taps outside the dialog are ignored, so doneButton is the only
                // way to close it.
                setCancelable(false)
                findViewById<FrameLayout>(R.id.doneButton)!!.setOnClickListener {
                    dismiss()
                }
            }
        }
    }
}
