/*
 * A plate or topic row: shortName starts empty, other text may be null, and status is nullable so
 * an absent value stays distinct from 0.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 版块/话题
 */
class PlateItemB : BaseB() {
    var pid: Int = 0
    var name: String? = null
    var shortName: String = ""
    var logoUrl: String? = null
    var linkUrl: String? = null
    var intro: String? = null

    /**
     * 参与人数
     */
    var joinCnt: Int = 0
    var plateType: Int = 0

    /**
     * 0：看过 1：收藏，null 不显示
     */
    var status: Int? = null

    /**
     * 本地选中状态
     */
    var isSelect: Boolean = false
}
