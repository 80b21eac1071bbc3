/*
 * Holds a company's profile as mutable properties whose defaults are empty strings, zeros and
 * empty lists, so no field starts null. Contact entries, category types and the Tl counters are
 * small nested classes, and tl starts as a fresh Tl with all counts at zero.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class CompanyIndexDataB : BaseB() {
    var address: String = ""
    var alter: Int = 0
    var cTypes: List<CType> = emptyList()
    var card: String = ""
    var content: String = ""
    var country: String = ""
    var email: String = ""
    var fContact: List<FContact> = emptyList()
    var id: Int = 0
    var logo: String = ""
    var name: String = ""
    var pageView: Int = 0
    var phone: String = ""
    var scale: String = ""
    var show: String = ""
    var state: Int = 0
    var status: Int = 0
    var tl: Tl = Tl()
    var uid: String = ""
    var updateTime: Int = 0

    class CType(var typeName: String = "", var typeid: String = "")

    class FContact(var contact: String = "", var principal: String = "")

    class Tl(var affect: Int = 0, var fans: Long = 0, var focus: Int = 0, var isFans: Int = 0)
}
