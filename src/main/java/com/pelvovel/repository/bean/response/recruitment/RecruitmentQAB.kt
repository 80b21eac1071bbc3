package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 问答
 */
class RecruitmentQAB : BaseB() {

    /**
     * 问题
     */
    var question:String = ""
    /**
     * 回答
     */
    var reply:String = ""

}
