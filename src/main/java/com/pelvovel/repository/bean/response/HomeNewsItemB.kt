/*
 * Flash item: title and timePreStr start empty, and content may be null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 快讯，time 单位为秒，timePreStr 为分组用的日期文字
 */
class HomeNewsItemB : BaseB() {
    var title: String = ""
    var content: String? = null
    var time: Long = 0
    var timePreStr: String = ""
}
