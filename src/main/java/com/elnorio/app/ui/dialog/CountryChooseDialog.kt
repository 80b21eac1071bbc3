/*
 * Shows a wheel of the strings in dataList. When confirm is tapped, it passes the entry at the
 * wheel's current position to onSelectListener. dataList must be filled before the dialog view is
 * created, because initContentView hands it to the wheel at that point.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView

class CountryChooseDialog : BottomUpDialog() {

    var onSelectListener: ((String) -> Unit)? = null

    /**
     * The confirm handler indexes this same list by the wheel position, so wheel rows and list
     * entries line up only while the list is left unchanged.
     */
    var dataList = arrayListOf<String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_country_choose, null)
        initContentView(dialogView)
        builder.setView(dialogView)
        return builder.create()
    }

    private fun initContentView(contentView: View) {

        val view = contentView.findViewById<WheelView<String>>(R.id.view_wheel)
        view.run {
            setWheelAdapter(ArrayWheelAdapter<String>(this@CountryChooseDialog.context))
            setSkin(WheelView.Skin.Holo)
            val style = WheelView.WheelViewStyle()
            // The literal is an ARGB color held as a Long, because 0xFFDEDEDE exceeds
            // Int.MAX_VALUE. toInt keeps its bit pattern for the Int field.
            style.holoBorderColor = 0xFFDEDEDE.toInt()
            setStyle(style)
            wheelSize = 5
            wheelData = dataList
        }

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onSelectListener?.invoke(dataList[view.currentPosition])
            dismiss()
        }
    }


    override fun getTagName(): String = "CountryCodeChooseDialog"


}
