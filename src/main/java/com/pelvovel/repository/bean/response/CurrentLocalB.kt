/*
 * Mutable BaseB bean with name, pid, monicker and a showTop flag that starts false.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CurrentLocalB : BaseB() {
    var name: String = ""
    var pid: Int = 0
    var monicker: String = ""
    var showTop: Boolean = false
}
