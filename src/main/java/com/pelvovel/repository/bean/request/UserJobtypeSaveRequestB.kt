/*
 * Wraps a single list of UserJobTabPostB entries, empty by default.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

class UserJobtypeSaveRequestB : BaseB() {
    var zjList = listOf<UserJobTabPostB>()
}
