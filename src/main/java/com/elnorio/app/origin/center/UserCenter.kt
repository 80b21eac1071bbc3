/*
 * Wraps the local account repository, which holds the logged-in UserB and a separate UserInfoB
 * profile. Logging in stores the user and a flag taken from its type. Logging out clears both
 * records, resets the last notice time and posts LoginOutEventB. saveUser and saveVariable load a
 * stored object, let a lambda change it and write it back.
 */
package com.elnorio.app.origin.center

import android.content.Context

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.event.LoginOutEventB
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.universalib.utils.EventBusPro

/**
 * 用户中心
 */
object UserCenter {

    /**
     * Resolved on first use, so RepositoryFactory must be ready before any call here.
     */
    private val accountRepository: LocalAccountRepository by lazy {
        RepositoryFactory.local().accountRepository()
    }

    fun getUser(): UserB? {
        return accountRepository.getUser()
    }

    fun saveUser(fn: UserB.() -> Unit) {
        val user = getUser()
        user?.let {
            fn.invoke(it)
        }
        // Writes back even when no user is stored, passing null to setUser.
        accountRepository.setUser(user)
    }

    // 登录
    fun logIn(user: UserB?) {
        accountRepository.setUser(user)
        // user must not be null here; a type of 1 saves the deletion-account state as true, any
        // other type saves false.
        accountRepository.saveDelAccountState(user!!.type == 1)
    }

    // 退出登录
    fun logOut(needJump: Boolean = true) {
        accountRepository.clearUser()
        // Resets the saved last notice time to 0 through a fresh factory lookup of the same
        // repository.
        RepositoryFactory.local().accountRepository().saveLastNoticeTime(0L)
        clearUserInfo()
        EventBusPro.post(LoginOutEventB())
    }

    // 是否是登录状态
    fun isLogin(): Boolean {
        return accountRepository.isLogin()
    }

    fun isBindPhone(): Boolean {
        return getUser()?.mobileStatus == 1
    }

    fun clearUserInfo() {
        accountRepository.clearUserInfo()
    }

    fun setUserInfo(user: UserInfoB) {
        accountRepository.setUserInfo(user)
    }

    fun getUserInfo(): UserInfoB? {
        return accountRepository.getUserInfo()
    }

    fun saveVariable(fn: (user: UserInfoB) -> Unit) {
        val userInfo = getUserInfo()
        userInfo?.let {
            fn.invoke(it)
        }
        // Throws NullPointerException when no profile is stored; in that case the lambda is
        // skipped first.
        setUserInfo(userInfo!!)
    }

    // 是否为员工用户
    fun isEmployeeUser(): Boolean {
        return getUserInfo()?.type == 0
    }

    // 是否为企业用户
    fun isEnterpriseUser(): Boolean {
        return getUserInfo()?.type == 1
    }

    fun jumpToLoginPage() {
        AppData.getCurrentActivity()?.let { activity ->
            UIHelper.gotoLoginActivity(activity)
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.noting)
        }
    }

    /**
     * Runs onLogin only when already logged in; otherwise it opens the login screen and does not
     * run the action.
     */
    fun checkLogin(context: Context, onLogin: () -> Unit) {
        if (isLogin()) {
            onLogin.invoke()
        } else {
            UIHelper.gotoLoginActivity(context)
        }
    }
}
