/*
 * One recruitment filter option, just a title that starts empty.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 招聘筛选项
 */
class ZPFilterItemB : BaseB() {
    var title: String = ""
}
