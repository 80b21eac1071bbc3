/*
 * Builds a non-cancelable notice whose three texts are picked by type, then wires its two buttons.
 * The done button dismisses the dialog and runs the caller's callback. The close icon dismisses it
 * and finishes the hosting activity when the context is one.
 */
package com.elnorio.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R

class ViewResumeLimitDialog : AppCompatDialog {
    constructor(context: Context) : super(context)

    companion object {
        // type defaults to 1. Only 0 picks the first set of texts, and any other value, such as 1
        // or 5, falls to the else branch.
        fun create(context: Context, type: Int = 1, onDone: () -> Unit): ViewResumeLimitDialog {
            val dialog = ViewResumeLimitDialog(context)
            dialog.setContentView(R.layout.dialog_view_resumelimit)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置触碰无效,返回键无效
            dialog.setCancelable(false)
            if (type == 0) {
                dialog.findViewById<TextView>(R.id.tv1)!!.text = "您未认证企业，无法查看简历"
                dialog.findViewById<TextView>(R.id.tv2)!!.text = "联系我们免费成为认证企业享受企业级服务"
                dialog.findViewById<TextView>(R.id.doneButton)!!.text = "前去认证"
            } else {
                dialog.findViewById<TextView>(R.id.tv1)!!.text = "您的查看次数已用完"
                dialog.findViewById<TextView>(R.id.tv2)!!.text = "联系我们升级套餐查看更多简历"
                dialog.findViewById<TextView>(R.id.doneButton)!!.text = "联系我们"
            }
            //设置点击事件
            dialog.findViewById<TextView>(R.id.doneButton)!!.setOnClickListener {
                // Dismiss runs before onDone here, the reverse of ViewContactDialog, so the
                // callback starts while the dialog is already closing.
                dialog.dismiss()
                onDone.invoke()
            }
            dialog.findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
                dialog.dismiss()
                (context as? Activity)?.finish()
            }
            return dialog
        }
    }
}
