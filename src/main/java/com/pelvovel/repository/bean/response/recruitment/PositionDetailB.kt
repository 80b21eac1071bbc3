package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.universalib.standard.BaseB

/**
 * 职位详情
 */
class PositionDetailB : BaseB() {

    /**
     * 详情
     */
    var details:PositionRequestB?=null
    /**
     * 问答列表
     */
    var question:List<Any> = emptyList()
}
