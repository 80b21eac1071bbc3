/*
 * Holds one enterprise contact entry, with five String fields that all start empty.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class EnterpriseContactItemB : BaseB() {

    var firmid = ""
    var id = ""
    var contact = ""
    var principal = ""
    var uid = ""

}
