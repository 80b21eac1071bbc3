/*
 * One of my channels; id is nullable and pid defaults to 0, as in EditMyChannelRequestItemB.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 我的频道
 */
class ChannelItemB : BaseB() {
    var id: Int? = null
    var pid: Int = 0
}
