/*
 * Serializable base type; toJson renders the instance's own fields as JSON through Gson.
 */
package com.pelvovel.universalib.standard

import com.google.gson.Gson

import java.io.Serializable

open class BaseB : Serializable {
    fun toJson(): String{
        val gson =  Gson()
        return gson.toJson(this)
    }
}
