package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

class MobilePrefixB : BaseB() {
    var country: String = ""
    /**
     * Stored as a String, so leading symbols or zeros are kept.
     */
    var mobilePrefix: String = ""
}
