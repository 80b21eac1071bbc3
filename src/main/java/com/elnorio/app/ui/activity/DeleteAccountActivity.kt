/*
 * Shows account-deletion notes fetched from the remote misc repository, and submits a deletion
 * request once the user confirms. The notes arrive asynchronously and are appended as grey text
 * rows to noteLayout. The submit button opens DelAccountDialog, whose onDone callback calls
 * submint. A non-null response stores the deletion state as true in the local account repository,
 * shows a toast and closes the activity.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.DelAccountDialog
import com.pelvovel.repository.bean.response.CancelNoteItem
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.standard.BaseB

class DeleteAccountActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_del_account
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()

        RepositoryFactory.remote().misc().getCancelNote().subscribe(object : OnRequestObserver<List<CancelNoteItem>>() {
            override fun onSucceed(result: List<CancelNoteItem>?): Boolean {
                result?.let {
                    setupNotes(it)
                }
                return true
            }
        })

        findViewById<TextView>(R.id.submitButton).setOnClickListener {
            DelAccountDialog.create(this).apply {
                // submint is reached only through the dialog's confirmation callback, never
                // straight from the button.
                onDone = {
                    submint()
                }
            }.show()
        }
    }

    fun submint(){
        RepositoryFactory.remote().account().appleDeleteAccount().subscribe(object : OnRequestObserver<BaseB>() {
            override fun onSucceed(result: BaseB?): Boolean {
                // A null result saves nothing and keeps the screen open.
                result?.let {
                    RepositoryFactory.local().accountRepository().saveDelAccountState(true)
                    toast(this@DeleteAccountActivity, "提交成功")
                    finish()
                }
                return true
            }
        })
    }

    fun setupNotes(notes: List<CancelNoteItem>){
        // An empty list adds no rows. Each note is appended in list order as 16sp text, and
        // noteLayout is looked up once per note.
        notes.forEach {
            val textView = TextView(this)
            textView.setTextColor(0xFF666666.toInt())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
            textView.text = it.info
            val layout = findViewById<LinearLayout>(R.id.noteLayout)
            layout.addView(textView)
        }
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("注销账号")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

}
