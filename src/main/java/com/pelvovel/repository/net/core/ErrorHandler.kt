/*
 * Maps a request failure to a user-facing message by exception type. The first matching branch
 * wins, and any unlisted type gets the generic retry text.
 */
package com.pelvovel.repository.net.core

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * 网络请求异常转为提示文字
 */
class ErrorHandler(private val e: Throwable) {

    /**
     * Computed on each read; an HttpException with code 500, for example, yields 服务器异常(500)，请稍后重试.
     */
    val errorMessage: String
        get() = when (e) {
            is SocketTimeoutException, is InterruptedIOException -> "网络连接超时，请稍后重试"
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
            is SSLException -> "安全连接失败，请稍后重试"
            is HttpException -> "服务器异常(${e.code()})，请稍后重试"
            is JsonParseException, is JSONException, is MalformedJsonException -> "数据解析错误"
            else -> "请求失败，请稍后重试"
        }
}
