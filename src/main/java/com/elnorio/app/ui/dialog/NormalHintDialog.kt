/*
 * Shows a message with confirm and cancel buttons. It is configured through chained setters and
 * the public colour fields before it is shown. onCreateDialog creates a ViewHolder whose init
 * reads those fields once and copies them onto the inflated view. Changes made after the view
 * exists are not applied. Button taps are forwarded to the inherited actionPositiveClick and
 * actionNegativeClick.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import com.elnorio.app.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_normal_hint.view.*

class NormalHintDialog : BaseDialog() {

    // An empty string or a zero colour means the layout's own text or colour is kept. msgFontSize
    // is in sp and only changes through transmitMessage.
    private var message = ""
    private var msgFontSize = 0
    private var positiveBtnStr = ""
    private var negativeBtnStr = ""
    // Because 0 means unset, the fully transparent colour 0x00000000 cannot be applied to a button
    // through these fields.
    var positiveBtnTextColor: Int = 0
    var negativeBtnTextColor: Int = 0

    // Each setter returns this so calls can chain, e.g. transmitMessage("Delete?",
    // 16).positiveBtn("OK").negativeBtn("Cancel").
    fun transmitMessage(message: String, fontSize: Int = 18): NormalHintDialog {
        this.message = message
        msgFontSize = fontSize
        return this
    }

    fun positiveBtn(positiveBtnStr: String): NormalHintDialog {
        this.positiveBtnStr = positiveBtnStr
        return this
    }

    fun negativeBtn(negativeBtnStr: String): NormalHintDialog {
        this.negativeBtnStr = negativeBtnStr
        return this
    }

    override fun getViewWidth(): Int {
        // Fixes the dialog at 300dp, converted to pixels by dip2px for the device density.
        return context!!.dip2px(300f)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_hint, null)
        // The holder is not kept. Constructing it is enough, because its init does all of the
        // binding.
        ViewHolder(view)
        dialogBuilder.setView(view)
        return dialogBuilder.create()
    }

    override fun getTagName(): String {
        return "normaHint"
    }

    private inner class ViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        init {
            itemView.tv_content.text = message
            itemView.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgFontSize.toFloat())
            if (positiveBtnStr.isNotEmpty()) {
                itemView.btn_confirm.text = positiveBtnStr
            }
            itemView.btn_confirm.setOnClickListener { actionPositiveClick() }
            if (positiveBtnTextColor != 0) {
                itemView.btn_confirm.setTextColor(positiveBtnTextColor)
            }

            if (negativeBtnStr.isNotEmpty()) {
                itemView.btn_cancel.text = negativeBtnStr
            }
            itemView.btn_cancel.setOnClickListener { actionNegativeClick() }
            if (negativeBtnTextColor != 0) {
                itemView.btn_cancel.setTextColor(negativeBtnTextColor)
            }
        }
    }
}
