/*
 * Carries the same pay fields as the payment package's Order4PayB, plus tradeId and cardNo. It is
 * a separate type, so requestPay does not accept it.
 */
package com.pelvovel.repository.bean

import com.google.gson.annotations.SerializedName
import com.pelvovel.universalib.standard.BaseB

class Order4PayB : BaseB() {
    var appid: String = ""
    var prepayid: String = ""
    var partnerid: String = ""
    /**
     * Maps the reserved word package from JSON.
     */
    @SerializedName("package")
    var packageStr: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
    var tradeId: String = ""
    var cardNo: String = ""
}
