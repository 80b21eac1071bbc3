/*
 * Holds a splash ad; id and deadline default to -1 rather than 0.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class SplashAdB : BaseB() {

    var id = -1
    var deadline:Long = -1
    var url: String = ""
    var link: String = ""
    var type: String = ""
    var name : String = ""

}
