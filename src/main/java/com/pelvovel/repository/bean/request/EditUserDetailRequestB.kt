/*
 * Profile fields sent when editing a user: nickname starts empty, other text fields null, and
 * gender, hpAuthFlg and phoneSearch 0.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

/**
 * 编辑用户资料
 */
class EditUserDetailRequestB : BaseB() {
    var nickname: String = ""
    var photoUrl: String? = null
    var intro: String? = null
    var gender: Int = 0

    /**
     * yyyyMMdd
     */
    var birthday: String? = null
    var homeProvince: String? = null
    var homeCity: String? = null
    var area: String? = null
    var hpAuthFlg: Int = 0

    /**
     * 允许通过手机号搜索 1：是 0：否
     */
    var phoneSearch: Int = 0
}
