package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 举报类型，options 为 类型编号 -> 名称
 */
class ReportB : BaseB() {
    var options: Map<String, String>? = null
}
