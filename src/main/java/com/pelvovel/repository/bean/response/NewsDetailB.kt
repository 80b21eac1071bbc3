/*
 * Holds the detail of a news item and turns it into a PostDetailB through toB, so news can be
 * shown with the same post-detail structure. toB builds a new object on each call and copies over
 * the author, plate, text and follow fields.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.universalib.standard.BaseB
import java.util.ArrayList

class NewsDetailB : BaseB() {
    /**
     * uid : 1
     * headPic : 头像url
     * plateShortName : 单位
     * plateType : 1
     * uname : 昵称
     * dateline : 19760501152223
     * content : 内容
     * pid : 帖子id
     * subject : 标签
     * scans : 1
     * picInfoList : 配图list
     * currUserHasFollow : boolean
     * userType : 单位类型
     * attachStatus : 0
     * plateIcon : 版块icon
     */
    var uid = 0
    var headPic: String? = null
    var plateShortName: String? = null
    var plateType = 0
    var uname = ""
    var dateline: Long = 0
    var content: String? = null
    var pid = 0
    var subject = ""
    var scans = 0
    var currUserHasFollow = false
    var picInfoList: ArrayList<ImageUrlB> = ArrayList()
    var userType = 0
    var attachStatus = 0
    var plateIcon: String? = null

    fun toB(): PostDetailB {
        val post = PostDetailB()
        post.photoUrl = headPic
        post.userType = userType
        post.plateType = plateType
        post.uid = uid
        post.nickname = uname
        // dateline goes into createTime unchanged, with no format conversion.
        post.createTime = dateline
        post.content = content
        post.plateShortName = plateShortName
        post.pid = pid
        // The news subject becomes the post title.
        post.title = subject
        post.currUserHasFollow = currUserHasFollow
        post.plateIcon = plateIcon
        // A fresh stat object is made on each call, and only readCnt is set from scans. replyCnt,
        // shareCnt and likeCnt keep their default of 0.
        post.contentStat = PostDetailB.ContentStatBean().apply {
            readCnt = scans
        }
        return post
    }
}
