/*
 * One album photo with normal and large image addresses; all three strings start empty.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 用户相册图片，createTime 用作分页游标
 */
class UserPhotoItemB : BaseB() {
    var url: String = ""
    var bigPicUrl: String = ""
    var createTime: Long = 0
    var createTimeStr: String = ""
}
