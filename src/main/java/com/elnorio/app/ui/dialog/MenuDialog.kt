/*
 * Shows a bottom-up menu with one button per string given to transmitMenu, plus a cancel button.
 * The buttons are built once, when the dialog creates its view, so transmitMenu must be called
 * before the dialog is shown. Tapping a button reports both its index and its text to the two
 * callbacks, then dismisses.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.elnorio.app.R
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class MenuDialog : BottomUpDialog() {

    /**
     * Used only as a value holder: nothing observes it, and it is read once while the view is
     * built.
     */
    private var dataList = MutableLiveData<ArrayList<String>>()

    var onMenuClick: ((Int) -> Unit)? = null

    var onMenuClickV2: ((String) -> Unit)? = null

    /**
     * Returns this so the call can be chained with showing the dialog.
     */
    fun transmitMenu(dataList: ArrayList<String>): MenuDialog {
        this.dataList.value = dataList
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_menu, null)
        // Created only for the work done in its init block; the instance itself is not kept.
        ViewHolder(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    override fun getTagName(): String {
        return "menu"
    }

    inner class ViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dismiss()
            }
            // If transmitMenu was never called, the value is null and only the cancel button
            // works.
            dataList.value?.forEachIndexed { index, s ->
                val container = itemView.findViewById<LinearLayout>(R.id.ll_container)
                val operationButton =
                    LayoutInflater.from(itemView.context)
                        .inflate(R.layout.view_member_operaion_item, null)
                operationButton.findViewById<TextView>(R.id.tv_action).text = s
                operationButton.findViewById<TextView>(R.id.tv_action).setOnClickListener {
                    onMenuClick?.invoke(index)
                    onMenuClickV2?.invoke(s)
                    dismiss()
                }
                // Each button goes just before the container's last child. For a container with
                // one child, the first button lands at 0 and the next at 1, so buttons keep their
                // order ahead of that last view.
                container.addView(
                    operationButton,
                    itemView.findViewById<LinearLayout>(R.id.ll_container).childCount - 1
                )
            }
        }
    }
}
