/*
 * Sends WeChat Pay requests through one shared IWXAPI. init must run first, because it creates the
 * api and registers WEIXIN_APPID. requestPay then copies each Order4PayB field into a PayReq and
 * sends it.
 */
package com.pelvovel.payment

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PaymentCenter {

    const val WEIXIN_APPID = "YOUR_WEIXIN_APPID"
    /**
     * Only init assigns this, so calling requestPay earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var payApi: IWXAPI

    fun init(context: Context) {
        payApi = WXAPIFactory.createWXAPI(context, null)
        payApi.registerApp(WEIXIN_APPID)
    }

    fun requestPay(order4PayB: Order4PayB) {
        val req = PayReq()
        req.appId = order4PayB.appid
        req.partnerId = order4PayB.partnerid
        req.prepayId = order4PayB.prepayid
        req.packageValue = order4PayB.packageStr
        req.nonceStr = order4PayB.noncestr
        req.timeStamp = order4PayB.timestamp
        req.sign = order4PayB.sign
        payApi.sendReq(req)
    }
}
