/*
 * BaseB subclass adding only a Long timestamp that defaults to 0.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class HomeNewsMessageB : BaseB() {
    /**
     * 时间戳
     */
    var time: Long = 0

}
