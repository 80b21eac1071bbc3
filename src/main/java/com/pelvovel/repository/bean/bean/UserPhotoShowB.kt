/*
 * Pairs one time string with the photo strings grouped under it.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.universalib.standard.BaseB

class UserPhotoShowB : BaseB() {
    var timeStr: String = ""
    var photoList: ArrayList<String> = arrayListOf()
}
