/*
 * Copies each payment field into the payment module's Order4PayB, a separate class with the same
 * name, so payment code receives its own type.
 */
package com.elnorio.app.ktx

import com.pelvovel.repository.bean.Order4PayB

fun Order4PayB.convertToPayB(): com.pelvovel.payment.Order4PayB {
    val payB = com.pelvovel.payment.Order4PayB()
    payB.appid = this.appid
    payB.prepayid = this.prepayid
    payB.partnerid = this.partnerid
    payB.packageStr = this.packageStr
    payB.noncestr = this.noncestr
    payB.timestamp = this.timestamp
    payB.sign = this.sign
    return payB
}
