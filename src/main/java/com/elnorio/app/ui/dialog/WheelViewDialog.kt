/*
 * Shows one or two wheel pickers in an AlertDialog and reports the choice through
 * onSelectListener. Callers must set wheelViewData, and optionally childWheelViewData, before the
 * dialog is created, because initContentView reads them only then. With the child map set, each
 * selection in the first wheel replaces the second wheel with one listing that item's entries.
 * Confirm passes both selections, or the first selection and null when there is no map.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView

class WheelViewDialog : BottomUpDialog() {

    var wheelViewData: List<String>? = null

    /**
     * Maps each first-wheel item to the list shown in the second wheel; null keeps the dialog to a
     * single column.
     */
    var childWheelViewData: HashMap<String, List<String>>? = null

    /**
     * The second argument is null when childWheelViewData is null, and also when no second wheel
     * has been built yet.
     */
    var onSelectListener: ((selectionFirst: String, selectionSecond: String?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_country_code_choose, null)

        initContentView(contentView)

        builder.setView(contentView)
        return builder.create()
    }

    private fun initContentView(contentView: View) {
        val llWheel = contentView.findViewById<LinearLayout>(R.id.ll_wheel)
        val viewWheel = contentView.findViewById<WheelView<String>>(R.id.view_wheel)
        viewWheel.wheelAdapter = ArrayWheelAdapter(context)
        viewWheel.skin = WheelView.Skin.Holo
        val wheelViewStyle = WheelView.WheelViewStyle()
        wheelViewStyle.holoBorderColor = 0xffdedede.toInt()
        viewWheel.style = wheelViewStyle
        viewWheel.wheelSize = 5
        viewWheel.setWheelData(wheelViewData)

        // Second column, rebuilt for each selection in the first one
        var childWheelView: WheelView<String>? = null
        if (childWheelViewData != null) {
            viewWheel.onWheelItemSelectedListener = WheelView.OnWheelItemSelectedListener { selectedIndex, item ->
                childWheelView?.let { llWheel.removeView(it) }

                childWheelView = WheelView<String>(context).apply {
                    // Width 0 with weight 1 lets it take the row's free width. The height copies
                    // the first wheel's measured height, which is 0 until that wheel has been
                    // measured.
                    layoutParams = LinearLayout.LayoutParams(0, viewWheel.measuredHeight, 1.0f)
                    wheelAdapter = ArrayWheelAdapter(context)
                    skin = WheelView.Skin.Holo
                    val wheelViewStyle = WheelView.WheelViewStyle()
                    wheelViewStyle.holoBorderColor = 0xffdedede.toInt()
                    style = wheelViewStyle
                    wheelSize = 5
                    setWheelData(childWheelViewData!![item])
                }
                llWheel.addView(childWheelView)
            }
        }


        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The map, not the child wheel, decides between the one-value and two-value callbacks.
            if (childWheelViewData == null)
                onSelectListener?.invoke(viewWheel.selectionItem, null)
            else
                onSelectListener?.invoke(viewWheel.selectionItem, childWheelView?.selectionItem)
            dismiss()
        }
    }

    override fun getTagName(): String {
        return "CountryCodeChooseDialog"
    }
}
