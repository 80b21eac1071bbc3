/*
 * Builds one shared Retrofit instance over an OkHttp client that uses the shared session cookie
 * jar, Gson for bodies and RxJava2 call adapters. The jar is its own lazy property, so logout code
 * can clear the same cookies this client sends.
 */
package com.pelvovel.repository.net

import com.pelvovel.repository.net.core.SessionCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络请求客户端
 * 接口地址取系统属性 elnorio.api.url，未设置时用默认地址（须以 / 结尾）
 */
object RetrofitClient {

    const val BASE_URL_PROPERTY = "elnorio.api.url"
    const val DEFAULT_BASE_URL = "https://api.service-host.example/"

    /**
     * 保存服务端下发的登录会话 cookie
     */
    val cookieJar by lazy { SessionCookieJar() }

    /**
     * Created on first access, so the base URL property is read only once and later changes to it
     * do not reach this instance.
     */
    val default: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
