/*
 * One channel with its pid and short name; isChoose defaults to false.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 频道，isChoose 表示已加入我的频道
 */
class AllChannelItemB : BaseB() {
    var pid: Int = 0
    var shortName: String? = null
    var isChoose: Boolean = false
}
