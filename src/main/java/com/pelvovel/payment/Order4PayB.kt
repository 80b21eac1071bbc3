/*
 * Holds WeChat Pay order fields that PaymentCenter.requestPay copies into a PayReq.
 */
package com.pelvovel.payment

import com.google.gson.annotations.SerializedName
import com.pelvovel.universalib.standard.BaseB

class Order4PayB : BaseB() {
    var appid: String = ""
    var prepayid: String = ""
    var partnerid: String = ""
    /**
     * The JSON key is package, which Kotlin reserves as a keyword.
     */
    @SerializedName("package")
    var packageStr: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
