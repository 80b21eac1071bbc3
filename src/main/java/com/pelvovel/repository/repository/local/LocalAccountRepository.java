/*
 * Declares the stored account state: the logged-in user and profile, the account-deletion flag and
 * the last notice time, implemented by LocalAccountRepositoryImpl.
 */
package com.pelvovel.repository.repository.local;

import com.pelvovel.repository.bean.base.UserB;
import com.pelvovel.repository.bean.response.UserInfoB;

/**
 * 本地账号存储（Java 接口：调用方同时用 user 与 getUser() 两种写法）
 */
public interface LocalAccountRepository {

    UserB getUser();

    void setUser(UserB user);

    /**
     * 清除登录用户及其会话
     */
    void clearUser();

    /**
     * In LocalAccountRepositoryImpl, true exactly when getUser returns non-null.
     */
    boolean isLogin();

    UserInfoB getUserInfo();

    void setUserInfo(UserInfoB userInfo);

    void clearUserInfo();

    /**
     * 注销账号状态
     */
    boolean getDelAccountState();

    void saveDelAccountState(boolean state);

    /**
     * 最近一次查看通知的时间
     */
    long getLastNoticeTime();

    void saveLastNoticeTime(long time);
}
