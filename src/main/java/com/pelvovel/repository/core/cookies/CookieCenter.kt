/*
 * A lazily created singleton that copies cookies from RetrofitClient's cookie jar into the WebView
 * CookieManager for one url, then flushes them to storage.
 */
package com.pelvovel.repository.core.cookies

import android.content.Context
import android.webkit.CookieManager
import com.pelvovel.repository.net.RetrofitClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 把网络请求的登录会话 cookie 同步给 WebView（仅限 cookie 所属的域名）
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
        // 只同步属于该地址（接口域名）的 cookie，外部网页拿不到登录会话
        val httpUrl = url.toHttpUrlOrNull() ?: return
        RetrofitClient.cookieJar.all().filter { it.matches(httpUrl) }.forEach {
            cookieManager.setCookie(url, "${it.name}=${it.value}")
        }
        // flush writes the cookies to persistent storage at once rather than waiting for the
        // periodic sync.
        cookieManager.flush()
    }
}
