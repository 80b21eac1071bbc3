/*
 * Stores the user and profile as JSON, and the deletion flag and notice time as plain preference
 * values, in one preferences file reached through the single lazy instance. Logging out also
 * clears the shared cookie jar in RetrofitClient, so the stored user and the server session end
 * together.
 */
package com.pelvovel.repository.repository.local.impl

import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.local.LocalAccountRepository

/**
 * 账号信息保存在 SharedPreferences，对象以 Gson 序列化
 */
class LocalAccountRepositoryImpl private constructor() : GsonPrefsRepository(PREFS), LocalAccountRepository {

    companion object {
        val instance by lazy { LocalAccountRepositoryImpl() }

        private const val PREFS = "repository_account"
        private const val KEY_USER = "user"
        private const val KEY_USER_INFO = "user_info"
        private const val KEY_DEL_ACCOUNT_STATE = "del_account_state"
        private const val KEY_LAST_NOTICE_TIME = "last_notice_time"
    }

    override fun getUser(): UserB? = read(KEY_USER, UserB::class.java)

    override fun setUser(user: UserB?) = write(KEY_USER, user)

    // 退出登录：同时清除会话 cookie
    override fun clearUser() {
        // Only the user key is removed; the profile under its own key stays until clearUserInfo.
        prefs.edit().remove(KEY_USER).apply()
        RetrofitClient.cookieJar.clear()
    }

    /**
     * Login state is just whether user JSON is stored; setUser(null) also removes it and so logs
     * out in this sense.
     */
    override fun isLogin(): Boolean = getUser() != null

    override fun getUserInfo(): UserInfoB? = read(KEY_USER_INFO, UserInfoB::class.java)

    override fun setUserInfo(userInfo: UserInfoB?) = write(KEY_USER_INFO, userInfo)

    override fun clearUserInfo() {
        prefs.edit().remove(KEY_USER_INFO).apply()
    }

    override fun getDelAccountState(): Boolean = prefs.getBoolean(KEY_DEL_ACCOUNT_STATE, false)

    override fun saveDelAccountState(state: Boolean) {
        prefs.edit().putBoolean(KEY_DEL_ACCOUNT_STATE, state).apply()
    }

    override fun getLastNoticeTime(): Long = prefs.getLong(KEY_LAST_NOTICE_TIME, 0L)

    override fun saveLastNoticeTime(time: Long) {
        prefs.edit().putLong(KEY_LAST_NOTICE_TIME, time).apply()
    }
}
