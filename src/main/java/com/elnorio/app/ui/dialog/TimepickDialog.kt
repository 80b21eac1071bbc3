/*
 * Bottom sheet with a date picker and a time picker; on Done it merges both into one Calendar,
 * passes its epoch milliseconds to onDatePicked and dismisses.
 */
package com.elnorio.app.ui.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import com.elnorio.app.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import kotlinx.android.synthetic.main.dialog_pick_time.view.*

import java.util.Calendar

class TimepickDialog : BottomUpDialog() {
    var onDatePicked: ((time: Long) -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pick_time, null)
        contentView.closeButton.setOnClickListener {
            dismiss()
        }
        contentView.doneButton.setOnClickListener {
            // The calendar starts at the current instant, so seconds and milliseconds keep their
            // values from the moment of the tap rather than being zeroed.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, contentView.timePicker.currentHour)
            calendar.set(Calendar.MINUTE, contentView.timePicker.currentMinute)
            calendar.set(Calendar.YEAR, contentView.datePicker.year)
            // DatePicker and Calendar both count months from 0, so the month passes through
            // without adjustment.
            calendar.set(Calendar.MONTH, contentView.datePicker.month)
            calendar.set(Calendar.DAY_OF_MONTH, contentView.datePicker.dayOfMonth)
            onDatePicked?.invoke(calendar.time.time)
            dismiss()
        }
        builder.setView(contentView)
        return builder.create()
    }

    override fun getTagName(): String
        = "PositionFilterDialog"

}
