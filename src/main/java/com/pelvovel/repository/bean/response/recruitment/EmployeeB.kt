/*
 * Holds one employee record as mutable properties: text fields default to empty strings and
 * numbers to 0.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class EmployeeB : BaseB() {
    /**
     * Only id is nullable and it starts as null, so a record without one can be told apart from an
     * id of 0.
     */
    var id: Long? = null
    var uid: Long = 0
    var name: String = ""
    var birth: String = ""
    var gender: Int = 0
    var education: String = ""
    var experience: String = ""
    var address: String = ""
    var language: String = ""
    var position: String = ""
    var types: String = ""
    var contacts: String = ""
    var workTime: String = ""
    var hopeCountry: String = ""
    var hopeSalary: String = ""
    var userPosition: String = ""
    var intro: String = ""
    var state: Int = 0
    var attached: String = ""
    var creator: String = ""
    var updator: String = ""
    var createTime: Long = 0
    var updateTime: Long = 0
    var photoUrl: String = ""
    var positionName: String = ""
    var rid: String = ""
}
