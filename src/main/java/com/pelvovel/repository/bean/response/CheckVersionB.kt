/*
 * Bean of three strings: version, url and remark, each defaulting to empty.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CheckVersionB : BaseB() {
    var version: String =""
    var url: String = ""
    var remark: String = ""
}
