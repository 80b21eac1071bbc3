/*
 * Receives the interview detail. It sets detail before bindData reads it, and on failure it closes
 * the screen before the base handling runs.
 */
package com.elnorio.app.ui.activity.recruitment

import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.response.recruitment.InterviewB

internal class LoadDetailObserver(private val activity: InterviewInvitionDetailActivity) : OnRequestObserver<InterviewB>(activity) {
    override fun onSucceed(t: InterviewB?): Boolean {
        activity.detail = t!!
        activity.bindData()
        return true
    }

    override fun onFail(msg: String?) {
        activity.finish()
        super.onFail(msg)
    }
}
