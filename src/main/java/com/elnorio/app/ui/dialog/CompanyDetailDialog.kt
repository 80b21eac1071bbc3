/*
 * Builds a company summary dialog from data, which must be assigned before the dialog is created
 * because onCreateDialog reads it immediately. The logo, name, country and scale, the description,
 * and up to five type labels fill the inflated layout, which is then wrapped in an AlertDialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.R
import com.pelvovel.repository.bean.response.recruitment.CompanyIndexDataB
import com.pelvovel.universalib.ktx.*
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class CompanyDetailDialog : BottomUpDialog() {
    /**
     * lateinit, so reading it in onCreateDialog before assignment throws.
     */
    lateinit var data: CompanyIndexDataB

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val showDialog1 = LayoutInflater.from(context).inflate(R.layout.dialog_compdetail, null)
        with(showDialog1) {
            findViewById<ImageView>(R.id.iv_avatar).loadUrlByCircle(data.logo)
            findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                // The close button dismisses through the fragment, not through the AlertDialog
                // directly.
                dismiss()
            }
            findViewById<TextView>(R.id.tv_nickname).text = data.name
            findViewById<TextView>(R.id.descText).text = data.country + " | " + data.scale
            // Null or empty content shows the placeholder intro text instead.
            if (TextUtils.isEmpty(data.content)) {
                findViewById<TextView>(R.id.desText).text = "简介:暂无介绍"
            } else {
                findViewById<TextView>(R.id.desText).text = data.content
            }
            val textViews = arrayOf(
                findViewById<TextView>(R.id.areaText1),
                findViewById<TextView>(R.id.areaText2),
                findViewById<TextView>(R.id.areaText3),
                findViewById<TextView>(R.id.areaText4),
                findViewById<TextView>(R.id.areaText5))
            // All five labels are hidden first, and then one is shown per type. For example, three
            // cTypes show areaText1 to areaText3, and any type after the fifth is ignored.
            for (index in 0..4) {
                textViews[index].visibility = View.GONE
            }
            data.cTypes.forEachIndexed { index, cType ->
                if (index < 5) {
                    textViews[index].text = cType.typeName
                    textViews[index].visibility = View.VISIBLE
                }
            }
        }
        builder.setView(showDialog1)
        return builder.create()
    }


    override fun getTagName(): String {
        return "CompanyDetailDialog"
    }
}
