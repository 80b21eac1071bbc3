/*
 * Groups filter items under an Int type.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 招聘筛选项
 */
class ZPFilterB : BaseB() {

    var type: Int = 0
    /**
     * The list starts empty, not null.
     */
    var list: List<ZPFilterItemB> = emptyList()

}
