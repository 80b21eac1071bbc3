/*
 * Keeps at most one loading dialog for the whole app. Each show first dismisses the dialog it
 * holds, then, unless the activity is finishing, creates and shows a new one.
 */
package com.pelvovel.universalib.origin.view

import android.app.Activity
import com.pelvovel.universalib.view.widget.ProgressDialog

/**
 * 全局加载进度框：同一时间只显示一个
 */
object ProgressUtil {

    private var progressDialog: ProgressDialog? = null

    fun show(activity: Activity) {
        show(activity, "加载中...")
    }

    fun show(activity: Activity, message: String) {
        hide()
        if (activity.isFinishing) {
            return
        }
        progressDialog = ProgressDialog.newInstance(message, ProgressDialog.TYPE_LOADING)
        progressDialog!!.show(activity)
    }

    fun hide() {
        // Dismissing while allowing state loss lets hiding work after the host has saved its
        // state; clearing the reference makes a second hide do nothing.
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }
}
