/*
 * Shows a date picker. When done is tapped, it reports the picked date as epoch milliseconds
 * through onDatePicked, while close just dismisses.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import java.util.Calendar

class DatepickDialog : BottomUpDialog() {

    var onDatePicked: ((Long) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)

        @SuppressLint("InflateParams") val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pick_date, null)
        dialogView.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        dialogView.findViewById<TextView>(R.id.doneButton).setOnClickListener {
            // Starts from the current time and replaces only year, month and day. The result
            // therefore keeps the hour, minute, second and millisecond of the moment done was
            // tapped.
            val date = Calendar.getInstance()
            date[Calendar.YEAR] = dialogView.findViewById<DatePicker>(R.id.datePicker).year
            // DatePicker.month is zero-based like Calendar.MONTH, so it is copied without
            // adjustment.
            date[Calendar.MONTH] = dialogView.findViewById<DatePicker>(R.id.datePicker).month
            date[Calendar.DAY_OF_MONTH] = dialogView.findViewById<DatePicker>(R.id.datePicker).dayOfMonth
            // date.time is a Date, and its time property is milliseconds since the epoch.
            onDatePicked?.invoke(date.time.time)
            dismiss()
        }
        builder.setView(dialogView)
        return builder.create()
    }


    override fun getTagName(): String = "DatepickDialog"


}
