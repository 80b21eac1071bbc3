/*
 * One follow message; createTime in seconds needs multiplying by 1000 for millisecond time APIs.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 新增关注消息，createTime 单位为秒
 */
class FollowMessageItemB : BaseB() {
    var uid: Int = 0
    var nickname: String? = null
    var photoUrl: String? = null
    var createTime: Long = 0
}
