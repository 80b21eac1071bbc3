/*
 * Builds a confirmation dialog in which done calls onDone and then dismisses, while cancel only
 * dismisses. Callers obtain it through create, which sets the layout and wires both buttons.
 */
package com.elnorio.app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R

class DelAccountDialog(context: Context) : AppCompatDialog(context) {

    var onDone: (() -> Unit)? = null

    companion object {

        fun create(context: Context): DelAccountDialog = DelAccountDialog(context).apply {
            setContentView(R.layout.dialog_delaccount)
            // Replaces the window's default background with a transparent one, so only the content
            // view decides what is drawn.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            findViewById<TextView>(R.id.cancelButton)!!.setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.doneButton)!!.setOnClickListener {
                // onDone is read at click time, so it can be assigned after create returns.
                onDone?.invoke()
                dismiss()
            }
        }

    }


}
