/*
 * Pairs a firm type id with its name; both start as empty strings.
 */
package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

class FirmTypeB : BaseB() {

    var typeid = ""
    var name: String = ""

}
