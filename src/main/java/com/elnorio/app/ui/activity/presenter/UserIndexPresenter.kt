/*
 * Presenter for a user's index screen that sends each action through RepositoryFactory.remote()
 * and reports results to the UserIndexActivity held in mView. Each method builds its request,
 * subscribes with an OnRequestObserver, and updates the view only in onSucceed. The actions are
 * loading the profile, following or unfollowing, blackUser, fetching the report list and
 * submitting a report. The presenter keeps no state between calls. Each callback reads mView when
 * it fires, so if the view is null by then, the UI update is skipped.
 */
package com.elnorio.app.ui.activity.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.UserIndexActivity
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.standard.BaseB

class UserIndexPresenter : BasePresenter<UserIndexActivity>() {

    fun getUserInfo(uid: Int) {
        // A uid of -1 is sent as null instead of an id. For example, uid 7 requests user 7, while
        // uid -1 passes null to getUserIndexData.
        RepositoryFactory.remote()
            .account()
            .getUserIndexData(uid.takeIf { it != -1 })
            .subscribe(
                object : OnRequestObserver<UserIndexDataB>() {
                    override fun onSucceed(result: UserIndexDataB?): Boolean {
                        mView?.setUserData(result!!)
                        return true
                    }
                }
            )
    }

    fun followUser(uid: Int, isFollow: Boolean) {
        val requestBody = RequestBodyHelper().addRaw("uid", uid).builder()
        // isFollow picks the endpoint: true calls followUser and false calls unfollowUser. Both
        // send the same body, containing only uid.
        val startRequest = if (isFollow) {
            RepositoryFactory.remote()
                .account()
                .followUser(requestBody)
        } else {
            RepositoryFactory.remote()
                .account()
                .unfollowUser(requestBody)
        }
        startRequest.subscribe(
            object : OnRequestObserver<BaseB>(mView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    // The toast text and resetFollowBtn both take isFollow, so the button shows
                    // the state that was just requested rather than anything read from the
                    // response.
                    this.toastSuccess(mView, "${if (isFollow) "关注" else "取消关注"}成功")
                    mView?.resetFollowBtn(isFollow)
                    return true
                }
            }
        )
    }

    fun blackUser(uid: Int, isBlack: Boolean) {
        // status is 0 when isBlack is true and -1 otherwise. For example, blackUser(5, true) sends
        // blackUid 5 with status 0.
        val requestBody = RequestBodyHelper()
            .addRaw("blackUid", uid)
            .addRaw("status", if (isBlack) 0 else -1)
            .builder()
        val startRequest = RepositoryFactory.remote()
            .account()
            .blackUser(requestBody)
        startRequest.subscribe(
            object : OnRequestObserver<BaseB>(mView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    // blackSuccess receives the requested flag, not data from the response.
                    mView?.blackSuccess(isBlack)
                    return true
                }
            }
        )
    }

    fun getReportList() {
        val startRequest = RepositoryFactory.remote()
            .post()
            .getReportList("TIP_OFF", 1)
        startRequest.subscribe(
            object : OnRequestObserver<ArrayList<ReportB>>(mView) {
                override fun onSucceed(result: ArrayList<ReportB>?): Boolean {
                    // Only the first entry opens the dialog. A null or empty list shows nothing.
                    result?.firstOrNull()?.let { mView?.showReportDialog(it) }
                    return true
                }
            }
        )
    }
    fun submitReport(uid: Int, typeId: Int) {
        // typeId is sent under the key type, alongside the uid being reported.
        val requestBody = RequestBodyHelper().addRaw("uid", uid).addRaw("type", typeId).builder()
        val startRequest = RepositoryFactory.remote()
            .post()
            .report(requestBody)
        startRequest.subscribe(
            object : OnRequestObserver<BaseB>(mView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    // Success only shows a toast; no view method is called.
                    this.toastSuccess(mView, "举报成功")
                    return true
                }
            }
        )
    }

}
