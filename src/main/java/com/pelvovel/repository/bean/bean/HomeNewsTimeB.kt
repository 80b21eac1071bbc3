/*
 * Wraps one time string that is fixed at construction and cannot change.
 */
package com.pelvovel.repository.bean.bean

import com.pelvovel.universalib.standard.BaseB

class HomeNewsTimeB(val timeStr: String): BaseB() {
}
