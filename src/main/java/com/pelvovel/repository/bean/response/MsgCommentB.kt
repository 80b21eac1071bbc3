/*
 * Holds one message item as a mutable BaseB bean: who acted, the target content and comment, read
 * state, type codes and timestamps. Most text fields are nullable, but contentUserPhotoUrl and
 * myPhotoUrl default to empty strings. Reply pictures come as ImageUrl entries with a URL and a
 * size.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class MsgCommentB : BaseB() {
    var cid: Int = 0
    /**
     * 点赞人昵称或者评论者昵称
     */
    var fromUserNickname: String? = null
    /**
     * 点赞人头像或者评论者头像
     */
    var fromUserPhotoUrl: String? = null

    /**
     * 评论者评论的指向id,上级ID
     */
    var parentId: Int = 0

    /**
     * 评论ID
     */
    var myCommentId: Int = 0

    /**
     * 我的评论/文章内容
     */
    var myContent: String? = null

    /**
     * 消息类型
     */
    var type: Int = 0

    /**
     * 文章ID
     */
    var pid: Int = 0

    // ******** 评论消息扩展字段
    var fromUid: Int = 0

    var fromComId: Int = 0

    /**
     * 我的评论/文章图片
     */
    var myPicUrl: String? = null

    /**
     * 板块类型
     */
    var plateType: Int = 0

    /**
     *  标志此消息是否已读
     */
    var readStatus: Int = 0

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 图片状态
     */
    var picStatus: Int = 0

    /**
     * 评论内容/点赞的评论内容
     */
    var content: String? = null


    /**
     * 评论的内容
     */
    var commentCotent: String? = null

    var commentContentId: Int = 0

    /**
     * 评论图片
     */
    var commentPicUrl: String? = null

    /**
     * 内容作者头像
     */
    var contentUserPhotoUrl: String = ""

    /**
     * 回复内容图片信息
     */
    var contentPicInfo: List<ImageUrl>? = null


    /*** 发送时间**/
    var createTime: Long = 0

    /**
     * Stored as an Int, like readStatus and picStatus; this class gives no meaning to particular
     * values.
     */
    var isLongText: Int = 0
    var myPhotoUrl: String = ""


    /**
     * Width and height start at 0, so code sizing an image from them must handle entries where
     * they were never set.
     */
    class ImageUrl {
        var url: String = ""
        var width: Int = 0
        var height: Int = 0
    }
}
