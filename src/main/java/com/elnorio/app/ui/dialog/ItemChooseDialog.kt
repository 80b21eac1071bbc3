/*
 * Shows a bottom-up dialog with a title, a flow of string options and close and done buttons, all
 * configured from the arguments Bundle that newInstance fills. onCreateDialog inflates the layout
 * and hands it to initContentView, which reads the title, items, multi-select flag and optional
 * default back out of the arguments. Callers set a result callback through show or showM before
 * the dialog appears. The done button passes the current selection to whichever callbacks are
 * non-null and then dismisses the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class ItemChooseDialog : BottomUpDialog() {
    /**
     * Receives only the first selected value and is set by show.
     */
    var onSelectListener: ((String) -> Unit)? = null
    /**
     * Receives the whole selection list and is set by showM; if both callbacks are set, both fire
     * on done.
     */
    var onMSelectListener: ((List<String>) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_item_choose, null)

        initContentView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    fun show(context: Context, onSelectListener: (String) -> Unit) {
        this.onSelectListener = onSelectListener
        show(context)
    }

    fun showM(context: Context, onSelectListener: (listName: List<String>) -> Unit) {
        this.onMSelectListener = onSelectListener
        show(context)
    }

    override fun getTagName(): String {
        return "ItemChooseDialog"
    }

    private fun initContentView(contentView: View) {
        // Items, the flag and the title are read with !!, so the dialog has to be built through
        // newInstance or these reads throw.
        val items = arguments!!.getStringArray("items")

        (contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout)
            .isMultiSelect =
                arguments!!.getBoolean("isMultiSelect")
        // Items are added in array order before the default is applied, so selectItemByValue has
        // entries to match against.
        items!!.forEach {
            (contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout).addItem(it)
        }

        // newInstance stores def only when it is non-null, so with no default nothing is
        // preselected.
        arguments?.getString("def")?.let {
            (contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout).selectItemByValue(
                it
            )
        }

        (contentView.findViewById<TextView>(R.id.titleTV)).text =
            arguments!!.getString("title")
        (contentView.findViewById(R.id.closeButton) as ImageView).setOnClickListener {
            dismiss()
        }
        (contentView.findViewById(R.id.doneButton) as TextView).setOnClickListener {
            // When nothing is selected, a toast is shown and the dialog stays open without calling
            // either callback.
            if ((contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout).selectItem.isEmpty()) {
                context?.let { ctx -> ctx.toast(context, "未选择") }
            } else {
                // first() cannot fail here because the empty case is handled above; in
                // multi-select mode this callback still receives only one value.
                onSelectListener?.invoke((contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout).selectItem.first())
                onMSelectListener?.invoke((contentView.findViewById(R.id.catFlow) as PositionFilterFlowLayout).selectItem)
                dismiss()
            }
        }
    }

    companion object {
        fun newInstance(
            title: String,
            items: Array<String>,
            isMultiSelect: Boolean = false,
            def: String? = null
        ): ItemChooseDialog {
            val dialog = ItemChooseDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putStringArray("items", items)
                putBoolean("isMultiSelect", isMultiSelect)
                def?.let {
                    putString("def", def)
                }
            }
            return dialog
        }
    }
}
