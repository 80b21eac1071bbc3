/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface. Each call
 * does one of four things: it starts a resume-editing screen, reads ids from a JSON payload and
 * opens a screen, shows a dialog on the main thread, or forwards to a callback that the host
 * assigns. Only goPositionQA and goCompany read their string argument. The other methods ignore
 * it.
 */
package com.elnorio.app.ui.activity.recruitment.misc

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.elnorio.app.ui.activity.recruitment.EditResumeBasicInfoActivity
import com.elnorio.app.ui.activity.recruitment.EditResumeOtherInfoActivity
import com.elnorio.app.ui.activity.recruitment.EditResumePositionInfoActivity
import com.elnorio.app.ui.activity.recruitment.RecruitmentQAListActivity
import com.elnorio.app.ui.dialog.UploadFileWarnDialog
import com.elnorio.app.utils.UIHelper
import org.json.JSONObject

class MsJSBridge(val context: Context) {
    /**
     * Invoked by goInviteInterview on the WebView's JavaScript thread, not the main thread. If it
     * is null, the call does nothing.
     */
    var onInviteInterview: (() -> Unit)? = null
    /**
     * Invoked by goResumeEditAvatar on the JavaScript thread. If it is null, the call does
     * nothing.
     */
    var onResumeEditAvatar: (()->Unit)? = null

    @JavascriptInterface
    fun goResumeEditBase(str: String) {
        context.startActivity(Intent(context, EditResumeBasicInfoActivity::class.java))
    }

    @JavascriptInterface
    fun goResumeEidtOther(str: String) {
        context.startActivity(Intent(context, EditResumeOtherInfoActivity::class.java))
    }

    @JavascriptInterface
    fun goResumeEditExpect(str: String) {
        context.startActivity(Intent(context, EditResumePositionInfoActivity::class.java))
    }

    @JavascriptInterface
    fun goInviteInterview(str: String) {
        onInviteInterview?.invoke()
    }

    @JavascriptInterface
    fun goPositionQA(str: String) {
        // Malformed JSON makes the JSONObject constructor throw JSONException. Missing keys come
        // back from optString as empty strings.
        val data = JSONObject(str)
        val companyId = data.optString("companyId")
        val positionId = data.optString("positionId")
        RecruitmentQAListActivity.start(context, companyId, positionId)
    }

    @JavascriptInterface
    fun goCompany(str: String) {
        val data = JSONObject(str)
        val companyId = data.optString("companyId")
        // An absent or non-numeric companyId makes toInt() throw NumberFormatException.
        UIHelper.gotoCompanyIndexActivity(context, companyId.toInt())
    }

    @JavascriptInterface
    fun goResumeUpload(str: String) {
        // JavascriptInterface calls arrive off the main thread, so the dialog is posted to the
        // main looper before it is shown.
        Handler(Looper.getMainLooper()).post { UploadFileWarnDialog.create(context).show() }
    }

    @JavascriptInterface
    fun goResumeEditAvatar(str: String) {
        onResumeEditAvatar?.invoke()
    }
}
