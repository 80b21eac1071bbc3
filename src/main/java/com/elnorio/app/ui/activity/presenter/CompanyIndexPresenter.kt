/*
 * Sends remote requests for a company home page and passes each successful result to the attached
 * CompanyIndexActivity through mView. The view only learns of a result in onSucceed, and every
 * view call goes through mView?, so nothing is delivered when no view is attached. getUserInfo
 * starts two independent requests whose replies may come back in either order. The other methods
 * each send one request built with RequestBodyHelper.
 */
package com.elnorio.app.ui.activity.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.CompanyIndexActivity
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.bean.response.recruitment.CompanyIndexDataB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseContactItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.standard.BaseB

import java.util.ArrayList

class CompanyIndexPresenter : BasePresenter<CompanyIndexActivity>() {

    /**
     * 获取用户信息
     */
    fun getUserInfo(uid : Int){
        // A uid of -1 stands for the current user, so the user-data request gets null instead of
        // an id.
        var target = if (uid == -1) null else uid
        RepositoryFactory.remote().account().getUserIndexData(target).subscribe(object : OnRequestObserver<UserIndexDataB>(){
            override fun onSucceed(result: UserIndexDataB?): Boolean {
                mView?.setUserData(result!!)
                return true
            }
        })//获取用户信息

        // With uid -1, the logged-in user's id is sent, or an empty string when there is no user.
        // Otherwise uid is sent as text, so 42 becomes "42".
        RepositoryFactory.remote().account().getCompatyIndexData(if (uid == -1)UserCenter.getUser()?.id?: "" else uid.toString())
            .subscribe(object : OnRequestObserver<CompanyIndexDataB>(mView){
                override fun onSucceed(result: CompanyIndexDataB?): Boolean {
                    mView?.setCompanyIndexData(result!!)
                    return true
                }
            })
    }

    /**
     * 关注
     */
    fun followUser(uid : Int,isFollow : Boolean){
        var body = RequestBodyHelper()
            .addRaw("uid",uid)
            .builder()
        // The same body goes to either endpoint, and isFollow alone picks follow or unfollow.
        var observable = if (isFollow) RepositoryFactory.remote().account().followUser(body) else
            RepositoryFactory.remote().account().unfollowUser(body)

        observable.subscribe(object : OnRequestObserver<BaseB>(mView){
            override fun onSucceed(result: BaseB?): Boolean {
                toastSuccess(this@CompanyIndexPresenter.mView,if (isFollow) "关注成功" else "取消关注成功")
                // The button changes to the new state only after the server reports success.
                mView?.resetFollowBtn(isFollow)
                return true
            }
        })
    }

    /**
     * 拉黑
     */
    fun blackUser(uid: Int,isBlack: Boolean){
        var body = RequestBodyHelper()
            .addRaw("blackUid",uid)
            .addRaw("status",if (isBlack) 0 else -1)
            .builder()
        RepositoryFactory.remote().account().blackUser(body).subscribe(object : OnRequestObserver<BaseB>(mView){
            override fun onSucceed(result: BaseB?): Boolean {
                mView?.blackSuccess(isBlack)
                return true
            }
        })
    }

    /**
     * 举报
     */

    fun getReportList(){
        RepositoryFactory.remote().post().getReportList("TIP_OFF",1).subscribe(object : OnRequestObserver<ArrayList<ReportB>>(mView){
            override fun onSucceed(result: ArrayList<ReportB>?): Boolean {
                // Only the first element is used, so a null or empty list shows no dialog.
                result?.firstOrNull()?.let { mView?.showReportDialog(it) }
                return true
            }
        })
    }

    //提交举报
    fun submitReport(uid : Int, typeId : Int){
        var body = RequestBodyHelper()
            .addRaw("uid",uid)
            .addRaw("type",typeId)
            .builder()

        RepositoryFactory.remote().post().report(body).subscribe(object : OnRequestObserver<BaseB>(mView){
            override fun onSucceed(result: BaseB?): Boolean {
                toastSuccess(this@CompanyIndexPresenter.mView,"举报成功")
                return true
            }
        })
    }

    //获取公司联系人
    fun getContacts(uid : String){
        RepositoryFactory.remote().recruitment().getEnterpriseContacts(uid).subscribe(object : OnRequestObserver<List<EnterpriseContactItemB>>(mView){
            override fun onSucceed(result: List<EnterpriseContactItemB>?): Boolean {
                // A null result is ignored, but an empty list is still passed on to the view.
                if (result != null){
                    mView?.showContacts(result)
                }
                return true
            }
        })
    }
}
