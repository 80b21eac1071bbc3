/*
 * Hot job entry with Long ids and a title starting empty.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 热门职位
 */
class HotJobB : BaseB() {
    var id: Long = 0
    var uid: Long = 0
    var title: String = ""
}
