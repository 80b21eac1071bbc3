/*
 * Holds one related-reading item with ids, status flags, plate info, a counter object, and picture
 * and video cover lists. RelatedNewsB.toB also builds it.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.universalib.standard.BaseB

/**
 * ## 相关阅读列表
 */
class RelatedReadingB : BaseB() {

    var uid: Int = 0
    var pid: Int = 0
    var cid: Int = 0
    var videoStatus: Int = 0
    var picStatus: Int = 0
    var title: String? = null
    var plateType: Int = 0
    var contentStat: ContentStatBean? = null
    var isLongText: Int = 0
    var plateShortName: String? = null
    var createTime: Int = 0
    /**
     * Starts empty rather than null, so iteration needs no null check.
     */
    var picInfoList = arrayListOf<ImageUrlB>()
    var videoCoverUrlList = arrayListOf<String>()

    class ContentStatBean {
        var readCnt: Int = 0
        var replyCnt: Int = 0
        var shareCnt: Int = 0
        var likeCnt: Int = 0
    }
}
