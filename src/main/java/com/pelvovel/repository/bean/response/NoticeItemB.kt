/*
 * System notice with nullable title, simpleContent and link; time defaults to 0.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 系统通知，time 单位为秒
 */
class NoticeItemB : BaseB() {
    var title: String? = null
    var simpleContent: String? = null
    var time: Long = 0
    var link: String? = null
}
