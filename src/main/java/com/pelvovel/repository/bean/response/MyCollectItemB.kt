/*
 * A collected entry with id, type, short name and logo; isCollect defaults to true.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 我收藏的版块，isCollect 为本地收藏状态
 */
class MyCollectItemB : BaseB() {
    var id: Int = 0
    var type: Int = 0
    var shortName: String? = null
    var logoUrl: String? = null
    var isCollect: Boolean = true
}
