/*
 * Holds one comment as a mutable BaseB bean. It carries the author and target user, counts, an
 * optional parent comment and a nullable list of nested SubCommentB replies. Parent text is read
 * through getParentComContent, which checks parentComIsDel before the stored text.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CommentItemB : BaseB() {
    var cid: Int = 0
    var comId: Int = 0
    var fromNickname: String? = null

    var fromPhotoUrl: String? = null
    var fromUid: Int = 0
    //楼层
    var floor: String = ""

    var comTime: Long = 0

    var likeCnt: Int = 0
    var isLike: Boolean = false
    var toUid: Int = 0
    var toPhotoUrl: String? = null

    var toNickname: String? = null
    var comContent: String? = null
    var comPicUrl: String? = null

    var replyCnt: Int = 0


    var comNodeId: Int = 0
    var needGoodAnim = false

    var parentComId: Int = 0
    var parentComPicUrl: String? = null
    /**
     * Private, so reads must go through getParentComContent. The stored value is kept while
     * parentComIsDel is true and shows again once the flag is cleared.
     */
    private var parentComContent: String? = null
    var parentComIsDel: Boolean = false
    /**
     * Null until assigned, so callers must null-check it before iterating.
     */
    var subList: ArrayList<SubCommentB>? = null

    //勋章展示出来的几个数据
    var fromNormalMedalCnt: String = ""
    var fromLevelMedalLogo: String = ""
    var fromLevelMedalLogoTail: String = ""

    fun setParentComContent(parentComContent: String?) {
        this.parentComContent = parentComContent
    }

    //上级评论被删除时显示提示文字
    fun getParentComContent(): String? =
        if (this.parentComIsDel) "评论已删除" else this.parentComContent


    //评论列表中的评论
    class SubCommentB {
        var cid: Int = 0
        var comId: Int = 0
        var fromNickname: String = ""
        var fromPhotoUrl: String = ""
        var fromUid: Int = 0

        var comTime: Long = 0

        var likeCnt: Int = 0
        var isLike: Boolean = false
        /**
         * Nullable here, while the outer class's toUid defaults to 0, so a missing target reads as
         * null rather than 0.
         */
        var toUid: Int? = null
        var replyCnt: Int = 0
        var toPhotoUrl: String? = null
        var comContent: String = ""
        var comPicUrl: String = ""
        var toNickname: String? = null


    }
}
