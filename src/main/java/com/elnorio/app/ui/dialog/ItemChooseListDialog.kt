/*
 * Shows a bottom-up dialog that lists strings in a RecyclerView, where a single tap picks an item,
 * reports it and closes the dialog. newInstance stores the title, the items and the currently
 * chosen string in the arguments. initContentView reads them back and builds an Adapter whose
 * click lambda forwards to onSelectListener. The Adapter marks the row equal to defString with a
 * visible icon and a different text colour, and moves that mark when a row is tapped.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class ItemChooseListDialog : BottomUpDialog() {
    var onSelectListener: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_item_choose_list, null)

        initContentView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    fun show(context: Context, onSelectListener: (String) -> Unit) {
        this.onSelectListener = onSelectListener
        show(context)
    }

    override fun getTagName(): String {
        return "ItemChooseDialog"
    }

    private fun initContentView(contentView: View) {
        val items = arguments!!.getStringArray("items")
        // newInstance always writes defString, defaulting to an empty string, so the !! fails only
        // if the arguments were built elsewhere; with the empty default no row is marked.
        val defString = arguments?.getString("defString")!!

        (contentView.findViewById<TextView>(R.id.titleTV)).text = arguments?.getString("title")

        (contentView.findViewById(R.id.closeButton) as ImageView).setOnClickListener {
            dismiss()
        }

        // The adapter updates its own mark before calling this lambda, which then reports the
        // tapped value and closes the dialog.
        contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter = Adapter(items!!, defString) {
            onSelectListener?.invoke(it)
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            title: String,
            items: Array<String>,
            defString: String = ""
        ): ItemChooseListDialog {
            val dialog = ItemChooseListDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("defString", defString)
                putStringArray("items", items)
            }
            return dialog
        }
    }

    /**
     * defString is a var because each tap replaces it, and dataSet order is the display order.
     */
    class Adapter(val dataSet: Array<String>, var defString: String, val selectOnece: (Item: String) -> Unit) :
        RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_dialogitemchoose, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = dataSet[position]
            holder.textView.text = item
            // Each bind resets the icon and colour first, because a recycled holder may still show
            // the mark from another row.
            holder.imageIcon.visibility = View.GONE
            holder.textView.setTextColor(-4605511)
            // Only exact string equality marks a row, so duplicate items would all be marked
            // together.
            if (defString == item) {
                holder.imageIcon.visibility = View.VISIBLE
                holder.textView.setTextColor(-13214209)
            }
            holder.itemView.setOnClickListener {
                defString = item
                // Rebinding every row moves the mark: tapping "B" while "A" is marked hides A's
                // icon and shows B's.
                notifyDataSetChanged()
                selectOnece(item)
            }
        }
    }

    /**
     * Holds the text and icon views, looked up once for each inflated row.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textTV)
        val imageIcon: View = itemView.findViewById(R.id.imageIV)
    }
}
