/*
 * Shows a summary of the user's resume before sending it and calls the onDone callback when the
 * user confirms. setRemoteResume and setOnDone have to be called before the dialog view is
 * created. Without a resume the fields stay as the layout defines them, and without a callback the
 * confirm button only closes the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ktx.loadAvatar
import com.pelvovel.repository.bean.response.recruitment.ResumeB
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

/**
 * 投递前确认简历：展示我的简历概要，点击确认后回调onDone
 */
class MyResumeDialog : BottomUpDialog() {

    private var onDone: (() -> Unit)? = null

    private var resume: ResumeB? = null

    fun setOnDone(onDone: () -> Unit) {
        this.onDone = onDone
    }

    fun setRemoteResume(resume: ResumeB) {
        this.resume = resume
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_my_resume, null)
        initContentView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initContentView(view: View) {
        resume?.let {
            view.findViewById<ImageView>(R.id.iv_photo).loadAvatar(it.photoUrl)
            view.findViewById<TextView>(R.id.tv_name).text = it.name
            view.findViewById<TextView>(R.id.tv_info).text =
                listOf(it.position, it.experience, it.education).filter { s -> s.isNotEmpty() }.joinToString(" | ")
            view.findViewById<TextView>(R.id.tv_hope).text =
                listOf(it.hopeCountry, it.hopeSalary).filter { s -> s.isNotEmpty() }.joinToString(" | ")
        }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.doneButton).setOnClickListener {
            // The callback runs before dismissal, while the dialog is still showing.
            onDone?.invoke()
            dismiss()
        }
    }

    override fun getTagName(): String {
        return "MyResumeDialog"
    }
}
