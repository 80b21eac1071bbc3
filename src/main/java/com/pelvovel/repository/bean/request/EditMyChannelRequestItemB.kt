package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

/**
 * 编辑我的频道，新加入的频道 id 为 null
 */
class EditMyChannelRequestItemB : BaseB() {
    var id: Int? = null
    var pid: Int = 0
}
