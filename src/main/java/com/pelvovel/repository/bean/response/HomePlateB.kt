/*
 * Toolbar entry with its pid, plateType, and nullable shortName and logoUrl.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 首页工具栏版块，plateType 10 为更多
 */
class HomePlateB : BaseB() {
    var pid: Int = 0
    var plateType: Int = 0
    var shortName: String? = null
    var logoUrl: String? = null
}
