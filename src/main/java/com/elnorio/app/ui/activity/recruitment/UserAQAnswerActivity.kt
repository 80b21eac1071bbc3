/*
 * Lets the user post a text reply to a Q&A entry whose id arrives in the "id" intent extra, which
 * `start` puts there. A tap on the post button reads the edit text and submits it only if it is
 * non-empty. `submint` builds an `AddUserQARequestB` from the locally stored user's uid, the entry
 * id and the reply text, then posts it. On success it shows a toast and closes the screen.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.request.AddUserQARequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager

class UserAQAnswerActivity : BaseViewActivity() {

    /**
     * Empty until `afterViewAttach` reads the extra, and still empty if the extra is absent.
     */
    var id: String = ""
    override fun getLayoutResID(): Int = R.layout.activity_useraqanswer

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)


    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        initToolBar()
        this.id = intent.getStringExtra("id") ?: ""

        findViewById<TextView>(R.id.postButton).setOnClickListener {
            val text: String = findViewById<EditText>(R.id.editText).text.toString()
            // `isEmpty` does not trim, so whitespace-only text is still submitted; empty text is
            // silently ignored.
            if (!TextUtils.isEmpty(text)) {
                submint(text)
            }

        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)

        ToolBarManager.with(currentActivity, contentView)
            .setTitle("回答")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    fun submint(text:String){
        // `!!` throws if no user info is stored locally, so this screen assumes a logged-in user.
        val user = RepositoryFactory.local().accountRepository().userInfo!!
        var request = AddUserQARequestB()

        request.uid = user.uid.toString()
        request.id = id
        request.reply = text

        RepositoryFactory.remote().recruitment()
            .postUserQAAnswer(request)
            .subscribe(object : OnRequestObserver<Any>(this) {
                override fun onSucceed(result: Any?): Boolean {
                    toast(this@UserAQAnswerActivity, "回复成功")
                    // Closes the screen only after the server confirms; on failure the typed text
                    // stays in place.
                    finish()
                    return true
                }
            })
    }

    companion object {
        /**
         * Callers must use this, since the activity reads its entry id only from the "id" extra.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, UserAQAnswerActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

}
