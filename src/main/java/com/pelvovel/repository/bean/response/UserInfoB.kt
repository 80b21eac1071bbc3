package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * The counts start at 0. medalLogo and icon start empty, and userInfo starts null.
 */
class UserInfoB : BaseB() {
    var nickname: String? = null
    var photoUrl: String? = null

    /**
     * uid
     */
    var uid = 0

    /**
     * 发表数
     */
    var publishCnt = 0

    /**
     * 关注数
     */
    var followCnt = 0

    /**
     * 粉丝数
     */
    var fanCnt = 0

    /**
     * 获赞数
     */
    var goodCnt = 0

    /**
     * 发表贴子数
     */
    var publishCnt2 = 0

    /**
     * 收藏的版块数
     */
    var collectPlateCnt = 0

    /**
     * 小费
     */
    var extcredits3 = 0

    /**
     * 今日签到 1：已签到 0：未签到
     */
    var todaySign = 0

    /**
     * 等级
     */
    var level = 0

    /**
     * 等级图标
     */
    var medalLogo: String = ""

    /**
     * vip show
     */
    var icon: String = ""

    /**
     * 用户信息
     */
    var userInfo: UserInfoBean? = null

    /**
     * 账号类型 1管理者 2用户
     */
    var type = 0

    /**
     * 是否认证 1：已认证 0：未认证
     */
    var isCertification = 0

    /**
     * This is a separate type from UserIndexDataB.UserInfoBean. It holds only intro and does not
     * extend BaseB.
     */
    class UserInfoBean {
        /**
         * 个性签名
         */
        var intro: String? = null
    }
}
