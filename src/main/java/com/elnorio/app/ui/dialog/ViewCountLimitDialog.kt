/*
 * Shows a non-cancelable notice with the given title as its headline and two ways out. The done
 * button dismisses the dialog and opens a support page in the system browser. The close icon
 * dismisses it and, only when closeActivity is set, finishes the hosting activity.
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
import com.elnorio.app.utils.UIHelper

class ViewCountLimitDialog : AppCompatDialog {
    constructor(context: Context) : super(context)

    companion object {
        fun create(context: Context, title: String,closeActivity:Boolean=false): ViewCountLimitDialog {
            val dialog = ViewCountLimitDialog(context)
            dialog.setContentView(R.layout.dialog_view_countlimit)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置触碰无效,返回键无效
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv1)!!.text = title
            //设置点击事件
            dialog.findViewById<TextView>(R.id.doneButton)!!.setOnClickListener {
                dialog.dismiss()
                UIHelper.gotoSystemWeb(context, "https://support.example/contact")
            }
            dialog.findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
                dialog.dismiss()
                // Finishing needs closeActivity true and an Activity context; with any other
                // Context the as? cast gives null and only the dismiss happens.
                if(closeActivity){
                (context as? Activity)?.finish()
            }
            }
            return dialog
        }
    }
}
