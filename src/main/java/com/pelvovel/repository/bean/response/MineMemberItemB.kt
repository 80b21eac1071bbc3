/*
 * A listed user: uid plus nullable nickname and photoUrl.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 关注/粉丝/黑名单中的用户
 */
class MineMemberItemB : BaseB() {
    var uid: Int = 0
    var nickname: String? = null
    var photoUrl: String? = null
}
