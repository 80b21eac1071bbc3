/*
 * Centered confirmation dialog with a title, a message and two buttons, configured through chained
 * transmit, positiveBtn and negativeBtn calls that each return the same instance. onCreateDialog
 * inflates the layout and builds a ViewHolder only for its init block, which copies the stored
 * texts into the views and routes the buttons to the base class's positive and negative actions.
 * Configuration must happen before the dialog is created, because the texts are read only then.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.view.dialog.BaseDialog

class TwoBtnDialog : BaseDialog() {
    private var title: String = "标题"
    private var message: String = "内容"
    /**
     * An empty label keeps the button text from the layout; only a non-empty value overrides it.
     */
    private var positiveBtnStr = ""
    private var negativeBtnStr = ""


    /**
     * Calling it with no arguments restores the placeholder title and message.
     */
    fun transmit(title: String = "标题", message: String = "内容"): TwoBtnDialog {
        this.title = title
        this.message = message
        return this
    }

    fun positiveBtn(positiveBtnStr: String): TwoBtnDialog {
        this.positiveBtnStr = positiveBtnStr
        return this
    }

    fun negativeBtn(negativeBtnStr: String): TwoBtnDialog {
        this.negativeBtnStr = negativeBtnStr
        return this
    }

    override fun getViewWidth(): Int {
        return dip2px(context!!, 300f)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_two_btn, null)
        // The holder is not kept; its init block does all the binding.
        ViewHolder(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    override fun getTagName(): String
        = "singleBtn"

    private inner class ViewHolder(itemView: View) :
        BaseRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tv_title).text = title
            itemView.findViewById<TextView>(R.id.tv_content).text = message
            if (positiveBtnStr.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.btn_confirm).text =
                    positiveBtnStr
            }
            itemView.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
                actionPositiveClick()
            }
            if (negativeBtnStr.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.btn_cancel).text =
                    negativeBtnStr
            }
            itemView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
                actionNegativeClick()
            }
        }
    }

}
