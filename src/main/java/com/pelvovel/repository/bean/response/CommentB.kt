/*
 * Bean for one comment with an optional nested list of SubComListBean replies. isLocalAdd and
 * needGoodAnim are plain flags defaulting to false.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CommentB : BaseB() {
    var comId = 0
    var comContent = ""
    /**
     * comPicUrl, fromNickname and toNickname are nullable here, but in SubComListBean they are
     * non-null empty strings, so null checks are needed only at this level.
     */
    var comPicUrl: String? = null
    var comParentId = 0
    var fromUid = 0
    var isLike = 0

    //是否是自己新添加的评论
    var isLocalAdd = false
    var subCommentCnt = 0
    var fromRole = 1
    var toRole = 1
    var toUid = 0
    var likeCnt = 0
    var fromNickname: String? = null
    var fromPhotoUrl = ""
    var toNickname: String? = null
    var comTime: Long = 0
    var moreSubComment = 0
    var needGoodAnim = false
    var subComList: List<SubComListBean>? = null

    class SubComListBean : BaseB() {
        var comId = 0
        var comContent = ""
        var comPicUrl = ""
        var comParentId = 0
        var fromUid = 0
        var nodeId = 0
        var fromRole = 1
        var toRole = 1
        /**
         * isLike and likeCnt default to 1 here, versus 0 in the outer CommentB.
         */
        var isLike = 1
        var toUid = 0
        var likeCnt = 1
        var fromNickname = ""
        var fromPhotoUrl = ""
        var toNickname = ""
        var comTime: Long = 0
        var needGoodAnim = false
    }
}
