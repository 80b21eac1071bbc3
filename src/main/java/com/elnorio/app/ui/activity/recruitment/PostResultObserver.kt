/*
 * Receives the result posted by postResult. On success it shows a toast and closes the detail
 * screen; failures use OnRequestObserver's handling.
 */
package com.elnorio.app.ui.activity.recruitment

import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.universalib.ktx.toastNormal

internal class PostResultObserver(private val activity: InterviewInvitionDetailActivity) : OnRequestObserver<Any>(activity) {

    override fun onSucceed(t: Any?): Boolean {
        toastNormal(activity, "取消成功")
        activity.finish()
        return false
    }
}
