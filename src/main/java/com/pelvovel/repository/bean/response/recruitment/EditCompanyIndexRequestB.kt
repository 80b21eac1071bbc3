/*
 * Carries editable company fields and reuses CompanyIndexDataB.CType for types; strings and the
 * type list start empty.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class EditCompanyIndexRequestB : BaseB() {
    var uid: String = ""
    var name: String = ""
    var logo: String = ""
    var content: String = ""
    var country: String = ""
    var scale: String = ""
    var cTypes: List<CompanyIndexDataB.CType> = emptyList()
}
