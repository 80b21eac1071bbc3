/*
 * Mutable resume request bean. Every field defaults to a non-null value except id, which stays
 * null until assigned.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class ResumeRequestB : BaseB() {
    var id: Long? = null
    var uid: Long = 0
    var name: String = ""
    /**
     * gender defaults to -1, while status and the other numeric fields default to 0.
     */
    var gender: Int = -1
    var birth: Long = 0
    var education: String = ""
    var experience: String = ""
    var address: String = ""
    var country: String = ""
    var language: String = ""
    var workTime: String = ""
    var contacts: String = ""
    var hopeCountry: String = ""
    var hopeSalary: String = ""
    var intro: String = ""
    var attached: String = ""
    var photoUrl: String = ""
    var status: Int = 0
    //  简历来源 2：工作室简历 3：工长个人简历
    var origin: String = "2"
    var jobId: String = ""
    var position: String = ""
    var jobTypeId: String = ""
    var types = ""
}
