/*
 * Collects fields in call order and serialises them with Gson as one JSON object request body.
 */
package com.pelvovel.repository.net.core

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 以 JSON 对象构造请求体：addRaw(key, value) 逐个添加字段，builder() 生成 RequestBody
 */
class RequestBodyHelper {

    /**
     * Insertion-ordered, so addRaw("a", 1).addRaw("b", "x") gives {"a":1,"b":"x"}; a repeated key
     * replaces the value but keeps its first position.
     */
    private val params = LinkedHashMap<String, Any?>()

    fun addRaw(key: String, value: Any?): RequestBodyHelper {
        params[key] = value
        return this
    }

    fun builder(): RequestBody {
        return Gson().toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
}
