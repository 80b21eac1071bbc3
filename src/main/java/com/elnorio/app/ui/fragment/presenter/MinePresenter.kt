/*
 * Loads the data for the user's own profile screen: user info, tool list, resume badges and
 * check-in. Each is a separate request whose result goes to mView. getUserInfo also stores the
 * info in UserCenter before showing it.
 */
package com.elnorio.app.ui.fragment.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.MineFragment
import com.pelvovel.repository.bean.response.CheckInB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.bean.response.MineToolListB

import java.util.ArrayList

class MinePresenter : BasePresenter<MineFragment>(){

    fun getUserInfo(){
        RepositoryFactory.remote().account().getMineUserInfo().subscribe(object : OnRequestObserver<UserInfoB?>() {
            override fun onSucceed(result: UserInfoB?): Boolean {
                // A null result is handled here as a failure with a toast, and true is returned in
                // both cases.
                if(result != null){
                    UserCenter.setUserInfo(result)
                    mView?.setUserInfo(result)
                }else{
                    mView?.showToastFail("获取用户信息失败")
                }
                return true
            }
        })
    }

    fun getToolList(){
        RepositoryFactory.remote().account().getMineToolList().subscribe(object: OnRequestObserver<ArrayList<MineToolListB>?>(){
            override fun onSucceed(result: ArrayList<MineToolListB>?): Boolean {
                return true
            }
        })

    }

    /**
     * Reads two counts from string values and sets the badge only when both sumOne and sumTwo
     * parse as Int. {sumOne="2", sumTwo="5"} gives setBadge(2, 5), while a missing or non-numeric
     * value such as "n/a" leaves the badge unchanged.
     */
    fun getBadge(uid : String, userType : String){
        RepositoryFactory.remote().recruitment().getResumeBadge(uid, userType).subscribe(object : OnRequestObserver<Map<String, String>?>(){
            override fun onSucceed(result: Map<String, String>?): Boolean {
                if(result != null){
                    var firstNum : Int? = null
                    var secondNum : Int? = null
                    firstNum = if(result != null && (result["sumOne"])?.toIntOrNull() != null){
                        (result["sumOne"])?.toIntOrNull()
                    }else{
                        null
                    }
                    secondNum = if(result != null && (result["sumTwo"])?.toIntOrNull() != null){
                        (result["sumTwo"])?.toIntOrNull()
                    }else{
                        null
                    }
                    if(firstNum != null && secondNum != null) mView?.setBadge(firstNum, secondNum)
                }
                return true
            }
        })
    }

    fun checkIn(){
        // mView is passed to the observer constructor, and the check-in result reaches
        // showCheckinDialog even when it is null.
        RepositoryFactory.remote().account().checkIn().subscribe(object:OnRequestObserver<CheckInB?>(mView){
            override fun onSucceed(result: CheckInB?): Boolean {
                mView?.showCheckinDialog(result)
                return true
            }
        })
    }


}
