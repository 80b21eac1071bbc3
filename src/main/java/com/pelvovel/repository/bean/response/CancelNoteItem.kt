/*
 * Bean holding a single string info, empty by default.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class CancelNoteItem: BaseB() {
    var info: String = ""
}
