/*
 * Holds one enterprise record in mutable String fields that all start empty rather than null.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class EnterpriseB : BaseB() {

    var uid: String = ""
    var name: String = ""
    var zSize = ""
    var country: String = ""
    var logo = ""
    var pWelfare = ""
    var cWelfare = ""
    var scale = ""

}
