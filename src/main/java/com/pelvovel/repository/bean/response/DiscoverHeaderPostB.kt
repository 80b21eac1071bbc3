/*
 * One discover header post: ids and counts default to 0, while title, nickName and photoUrl may be
 * null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 发现页头部展示的帖子
 */
class DiscoverHeaderPostB : BaseB() {
    var id: Int = 0
    var plateType: Int = 0
    var title: String? = null
    var nickName: String? = null
    var photoUrl: String? = null
    var readCnt: Int = 0
    var replyCnt: Int = 0
}
