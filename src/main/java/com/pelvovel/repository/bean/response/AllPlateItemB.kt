/*
 * Each group holds nested OptionsBean entries with id, type, short name and logo address; options
 * may be null.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 全部版块的分组
 */
class AllPlateItemB : BaseB() {
    var name: String? = null
    var shortName: String? = null
    var options: List<OptionsBean>? = null

    class OptionsBean : BaseB() {
        var id: Int = 0
        var type: Int = 0
        var shortName: String? = null
        var logoUrl: String? = null
    }
}
