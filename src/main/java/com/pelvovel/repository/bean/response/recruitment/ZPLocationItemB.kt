/*
 * One recruitment location with a Long id and a title that starts empty.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 招聘地区
 */
class ZPLocationItemB : BaseB() {
    var id: Long = 0
    var title: String = ""
}
