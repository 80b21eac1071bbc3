/*
 * Request body for posting a comment with an optional picture, where level defaults to 0 and comId
 * stays null unless it is set.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

class CommentRequestB : BaseB() {
    var pid: Int = 0              //	文章id
    var cid: Int = 0              //	上级评论id(未知是为0)
    var comId: Int? = null          //  上级评论id(已知是评论id)
    var content: String = ""
    var picUrl: String = ""         //	图片地址
    var plateType: Int = 0          //	板块类型
    var level: Int = 0
}
