/*
 * Shows a bottom-up dialog with a scrolling wheel of strings and returns the value under the
 * selection when done is pressed. newInstance puts the title and items into the arguments.
 * onCreateDialog inflates the layout, and initContentView reads the arguments back, feeds the
 * wheel through an ArrayWheelAdapter and styles it. The close button dismisses the dialog without
 * a callback.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView

class ItemWheelDialog : BottomUpDialog() {
    var onSelectListener: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_item_wheel, null)

        initContentView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    /**
     * The callback is stored before showing, so it is already in place when done is tapped.
     */
    fun show(context: Context, onSelectListener: (String) -> Unit) {
        this.onSelectListener = onSelectListener
        show(context)
    }

    override fun getTagName(): String {
        return "ItemWhellDialog"
    }

    private fun initContentView(contentView: View) {
        // Items must be present in the arguments, so the !! below throws if the dialog was not
        // created through newInstance.
        val items = arguments!!.getStringArray("items")
        (contentView.findViewById<TextView>(R.id.titleTV)).text = arguments!!.getString("title")
        (contentView.findViewById<TextView>(R.id.closeButton)).setOnClickListener {
            dismiss()
        }
        (contentView.findViewById<WheelView<String>>(R.id.wheelView))
            .setWheelAdapter(ArrayWheelAdapter(context))
        (contentView.findViewById<WheelView<String>>(R.id.wheelView)).setWheelData(items!!.toList())
        // The style gives unselected rows light grey text and the selected row dark text. Inside
        // apply, this refers to the style, so it can be passed to setStyle.
        WheelView.WheelViewStyle().apply {
            textColor = Color.LTGRAY
            selectedTextColor = 0xFF333333.toInt()
            (contentView.findViewById<WheelView<String>>(R.id.wheelView)).setStyle(this)
        }
        (contentView.findViewById<WheelView<String>>(R.id.wheelView)).setWheelSize(5)
        (contentView.findViewById<TextView>(R.id.closeButton)).setOnClickListener {
            dismiss()
        }
        (contentView.findViewById<TextView>(R.id.doneButton)).setOnClickListener {
            // selectionItem is read only when done is tapped, so it reflects wherever the user
            // left the wheel; the callback is skipped if none is set.
            onSelectListener?.invoke((contentView.findViewById<WheelView<String>>(R.id.wheelView)).selectionItem)
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            title: String,
            items: Array<String>
        ): ItemWheelDialog {
            val dialog = ItemWheelDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putStringArray("items", items)
            }
            return dialog
        }
    }
}
