/*
 * Bean for a comment detail whose subComList holds CommentItemB entries and may be null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CommentDetailB : BaseB() {
    var cid = 0
    var comContent: String? = null
    var comId = 0
    var comPicUrl: String? = null
    var parentComId = 0
    var uid = 0
    var toUid = 0
    var comNodeId = 0
    var parentComContent = ""
    var parentComPicUrl = ""
    var toPhotoUrl = ""
    var nickname: String? = null
    var toNickname = ""
    var photoUrl: String? = null
    var replyCnt = 0
    /**
     * isLike is a Boolean here, whereas CommentB stores it as an Int.
     */
    var isLike = false
    var likeCnt = 0
    var comTime: Long = 0
    var needGoodAnim = false
    var parentStatus = 0
    var subComList: List<CommentItemB>? = null
}
