package com.pelvovel.repository.core.cookies

import android.content.Context
import android.webkit.CookieManager
import com.pelvovel.repository.net.RetrofitClient

/**
 * 把网络请求的登录会话 cookie 同步给 WebView
 */
class CookieCenter private constructor() {

    companion object {
        private val sInstance by lazy { CookieCenter() }

        @JvmStatic
        fun getInstance(): CookieCenter = sInstance
    }

    fun synCookies(context: Context, url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        RetrofitClient.cookieJar.all().forEach {
            cookieManager.setCookie(url, "${it.name}=${it.value}")
        }
        cookieManager.flush()
    }
}
