/*
 * One resume submission record, as a mutable bean on BaseB; each field starts as an empty string
 * or zero, so an unset value is never null.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 简历投递记录
 */
class ResumeApplyLogB : BaseB() {

    var city:String = ""
    var country:String = ""
    /**
     * Zero means no time was set.
     */
    var createTime:Long = 0
    var education:String = ""
    var experience:String = ""
    var fid:String = ""
    var id:String = ""
    var pid:String = ""
    var logo:String = ""
    var positionName:String = ""
    /**
     * The state starts at zero.
     */
    var state:Int = 0
    var rid:String = ""
    var scale:String = ""
    var firmName:String = ""
    var uid:String = ""
    var welfare:String = ""
    var salary:String = ""

}
