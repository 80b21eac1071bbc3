/*
 * Holds a user's account, tokens, profile and binding flags. Every field except access_token
 * starts at its declared default.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.standard.BaseB

class UserB(access_token: String?) : BaseB() {
    var status: String? = null
    var id: String = "0"
    var ac_expires: String? = null
    var avatar: String? = null
    var access_token: String? = null
    var re_expires: String? = null
    var refresh_token: String? = null
    var account: String = ""
    var mobile: String = ""
    var nickname: String? = null
    var key: String? = null
    var wxUpdFlg: String? = null
    var type: Int = 0
    var objectKey: String? = null
    var bankStatus: Int = 0 //是否绑定财付通
    var mobileStatus: Int = 0//是否绑定手机号

    /**
     * The constructor argument is not a property, so this block stores it. Later code can still
     * change or clear access_token.
     */
    init {
        this.access_token = access_token
    }
}
