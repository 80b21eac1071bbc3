/*
 * Mutable BaseB bean holding two strings, extra and img, both empty by default.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class HomeAdB :BaseB(){
    var extra: String = ""
    var img: String = ""
}
