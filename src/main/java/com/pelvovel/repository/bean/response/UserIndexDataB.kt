/*
 * Holds a user's profile data in mutable properties, each with a default: counts are 0, flags
 * false, and nickname, photo URL and the nested UserInfoBean null. UserInfoBean repeats uid,
 * nickname and photoUrl next to location, gender, birthday and posting-permission fields, so the
 * outer and nested copies are separate values.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class UserIndexDataB : BaseB() {
    var nickname: String? = null
    var photoUrl: String? = null

    /**
     * uid
     */
    var uid = 0
    var currUserHasFollow = false
    var currUserCanSee = false

    /**
     * 发帖数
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
     * 点赞数
     */
    var goodCnt = 0

    /**
     * 获取用户的信息列表
     */
    var userInfo: UserInfoBean? = null

    /**
     * 黑名单用户
     */
    var isBlack = false

    /**
     * 是否认证 1：已认证 0：未认证
     */
    var isCertification = 0

    /**
     * 用户信息
     */
    class UserInfoBean : BaseB() {
        var type = 0
        var uid = 0
        var nickname: String? = null
        var photoUrl: String? = null
        /**
         * Non-null with empty-string defaults, so readers need no null check here, unlike homeCity
         * or birthday.
         */
        var area: String = ""
        var age: String = ""
        var homeCity: String? = null
        var homeProvince: String? = null
        var gender = 0

        /**
         * 0:显示，2：不显示
         */
        var isPhoneSearch = 0
        var birthday: String? = null

        /**
         * 0:自由发言，1：禁言，2：发帖审核
         */
        var hpAuthFlg = 0
        var intro: String? = null
    }
}
