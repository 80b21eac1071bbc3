/*
 * Request body for an interview invitation: a timestamp, a type code, an address, ids and a
 * contact number, with the strings empty by default.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class AddInterviewRequestB : BaseB() {
    var interviewTime: Long = 0// 面试时间戳
    var interviewType: Int = 0// =1为视频面试，=2为电话面试
    var addr: String = ""// addr电话面试不需要
    var pid: String = ""
    var rid: String = ""
    var contacts: String = ""// 企业电话号码
}
