/*
 * Plate detail data: text fields besides name may be null, plateHostUrl starts as an empty list,
 * and status, canPublish, bbsFid, ruleContentId and joinCnt default to 0 or false.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 版块详情
 */
class PlateDetailB : BaseB() {
    var name: String = ""
    var shortName: String? = null
    var intro: String? = null
    var url: String? = null
    var logoUrl: String? = null

    /**
     * 收藏状态 1：已收藏 0：未收藏
     */
    var status: Int = 0
    var canPublish: Boolean = false
    var bbsFid: Int = 0
    var leadIntro: String? = null

    /**
     * 版主头像
     */
    var plateHostUrl: ArrayList<String> = arrayListOf()

    /**
     * 版规帖子id
     */
    var ruleContentId: Int = 0
    var joinCnt: Int = 0
}
