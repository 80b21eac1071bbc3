/*
 * Shows a bottom-up chooser with an enable row and a disable row, and styles them so that only one
 * looks selected. onCreateDialog inflates the layout and hands it to initContentView.
 * initContentView paints the starting state from isEnable and wires every click. enableItem and
 * disableItem are always applied as a pair to the two rows, so the selected look moves from one
 * row to the other and never shows on both.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

/**
 * isEnable holds the current choice. Taps only change this field, and onDone receives it only when
 * the done button is pressed. Closing leaves the callback uncalled. The defaults give the no-argument
 * constructor that the system recreates the dialog with; done then only closes it.
 */
class MyResumeEnableDialog(
        var isEnable: Boolean = true,
        val onDone: (isEnable: Boolean) -> Unit = {}
) : BottomUpDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_myresume_enable, null)
        initContentView(view)
        dialogBuilder.setView(view)
        return dialogBuilder.create()
    }

    // Selected look: tints the icon drawable with SRC_ATOP, which recolours its opaque pixels. It
    // also swaps the row background, recolours the label and shows the selectedIcon marker.
    private fun View.enableItem() {
        findViewById<ImageView>(R.id.icon).drawable.setColorFilter(0xff365DFF.toInt(), PorterDuff.Mode.SRC_ATOP)
        setBackgroundResource(R.drawable.shape44)
        findViewById<TextView>(R.id.textView).setTextColor(0xff365DFF.toInt())
        findViewById<View>(R.id.selectedIcon).visibility = View.VISIBLE
    }

    // Unselected look, the exact mirror of enableItem. GONE removes the marker from layout
    // entirely instead of just hiding it.
    private fun View.disableItem() {
        findViewById<ImageView>(R.id.icon).drawable.setColorFilter(0xffA3A9AF.toInt(), PorterDuff.Mode.SRC_ATOP)
        setBackgroundResource(R.drawable.shape45)
        findViewById<TextView>(R.id.textView).setTextColor(0xffA3A9AF.toInt())
        findViewById<View>(R.id.selectedIcon).visibility = View.GONE
    }

    // The starting paint has to run before any tap. Without it, a dialog opened with isEnable =
    // false would show the layout's default styling rather than the disable row as selected.
    private fun initContentView(view: View) {
        if (isEnable) {
            view.findViewById<FrameLayout>(R.id.enableLayout).enableItem()
            view.findViewById<FrameLayout>(R.id.disableLayout).disableItem()
        } else {
            view.findViewById<FrameLayout>(R.id.disableLayout).enableItem()
            view.findViewById<FrameLayout>(R.id.enableLayout).disableItem()
        }
        // Each row handler restyles both rows before updating isEnable, so the view and the field
        // stay in step after every tap.
        view.findViewById<FrameLayout>(R.id.enableLayout).setOnClickListener {
            view.findViewById<FrameLayout>(R.id.enableLayout).enableItem()
            view.findViewById<FrameLayout>(R.id.disableLayout).disableItem()
            isEnable = true
        }
        view.findViewById<FrameLayout>(R.id.disableLayout).setOnClickListener {
            view.findViewById<FrameLayout>(R.id.disableLayout).enableItem()
            view.findViewById<FrameLayout>(R.id.enableLayout).disableItem()
            isEnable = false
        }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        // onDone runs before dismiss and receives whichever row was tapped last. If nothing was
        // tapped, it receives the value the dialog was built with.
        view.findViewById<TextView>(R.id.doneButton).setOnClickListener {
            onDone(isEnable)
            dismiss()
        }
    }

    override fun getTagName(): String {
        return "MyResumeEnableDialog"
    }
}
