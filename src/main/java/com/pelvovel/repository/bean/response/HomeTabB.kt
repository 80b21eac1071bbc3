/*
 * Navigation tab: name starts empty, type is 0, extra may be null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 首页导航栏，extra 为网页类型的地址
 */
class HomeTabB : BaseB() {
    var name: String = ""
    var type: Int = 0
    var extra: String? = null
}
