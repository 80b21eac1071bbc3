/*
 * Stores OkHttp cookies in memory and mirrors them to SharedPreferences so a login session
 * survives restarts. Every public method first calls load, which reads the saved list once;
 * saveFromResponse and clear then write the whole list back through persist. Each saved cookie is
 * one line: a URL built from its secure flag, domain and path, then a space, then the cookie's own
 * text. load splits that line at the first space and parses the cookie again against that URL.
 */
package com.pelvovel.repository.net.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvovel.universalib.OriginAppData
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 会话 cookie 存储：内存中保存，并写入 SharedPreferences，重启后仍保持登录
 */
class SessionCookieJar : CookieJar {

    private val cookies = mutableListOf<Cookie>()
    private var loaded = false

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A cookie from the server replaces any stored one with the same name, domain and path. If
        // its expiry is already past it is not re-added, so an expired Set-Cookie deletes the
        // stored cookie.
        load()
        cookies.forEach { c ->
            this.cookies.removeAll { it.name == c.name && it.domain == c.domain && it.path == c.path }
            if (c.expiresAt > System.currentTimeMillis()) this.cookies.add(c)
        }
        persist()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        load()
        cookies.removeAll { it.expiresAt <= System.currentTimeMillis() }
        return cookies.filter { it.matches(url) }
    }

    /**
     * 所有未过期的 cookie
     */
    @Synchronized
    fun all(): List<Cookie> {
        load()
        return cookies.filter { it.expiresAt > System.currentTimeMillis() }
    }

    @Synchronized
    fun clear() {
        cookies.clear()
        loaded = true
        persist()
    }

    private fun prefs() = try {
        OriginAppData.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    } catch (e: IllegalStateException) {
        null // 未运行在 App 中（无 context），只保存在内存
    }

    private fun load() {
        if (loaded) return
        loaded = true
        val json = prefs()?.getString(KEY, null) ?: return
        val saved: List<String> = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type) ?: return
        saved.mapNotNull { line ->
            val url = line.substringBefore(' ').toHttpUrlOrNull() ?: return@mapNotNull null
            Cookie.parse(url, line.substringAfter(' '))
        }.forEach { cookies.add(it) }
    }

    private fun persist() {
        val lines = cookies.map {
            "${if (it.secure) "https" else "http"}://${it.domain}${it.path} $it"
        }
        prefs()?.edit()?.putString(KEY, Gson().toJson(lines))?.apply()
    }

    companion object {
        private const val PREFS = "repository_cookies"
        private const val KEY = "cookies"
    }
}
