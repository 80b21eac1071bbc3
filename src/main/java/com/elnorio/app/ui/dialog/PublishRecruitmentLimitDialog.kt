/*
 * Shows a non-cancelable notice that publishing recruitment needs a verified company. create
 * inflates the layout, sets the texts and wires both buttons. The done button dismisses the dialog
 * and then opens an external web page through UIHelper. Close only dismisses.
 */
package com.elnorio.app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.appcompat.app.AppCompatDialog

import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper
import kotlinx.android.synthetic.main.dialog_view_resumelimit.*

class PublishRecruitmentLimitDialog(context: Context): AppCompatDialog(context) {
    companion object {
        fun create(context: Context): PublishRecruitmentLimitDialog {
            val dialog = PublishRecruitmentLimitDialog(context)
            // Content must be set before tv1, tv2 and the buttons are accessed below, since they
            // are looked up in this content view.
            dialog.setContentView(R.layout.dialog_view_resumelimit)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back presses are ignored, so the two buttons are the only way out.
            dialog.setCancelable(false)
            dialog.tv1.text = "您未认证企业，无法发布招聘"
            dialog.tv2.text = "联系我们免费成为认证企业享受企业级服务"
            dialog.doneButton.text = "前去认证"
            dialog.doneButton.setOnClickListener {
                dialog.dismiss()
                UIHelper.gotoSystemWeb(context, "https://t.me/support_contact")
            }
            dialog.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            return dialog
        }
    }
}
