/*
 * Base for the local repositories: each subclass names its own preferences file and reads and
 * writes objects as JSON strings under string keys.
 */
package com.pelvovel.repository.repository.local.impl

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelvovel.universalib.OriginAppData

/**
 * 本地仓库的共同部分：数据保存在名为 [prefsName] 的 SharedPreferences，对象以 Gson 序列化
 */
abstract class GsonPrefsRepository(private val prefsName: String) {

    protected val gson = Gson()

    protected val prefs: SharedPreferences
        get() = OriginAppData.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    protected fun <T> read(key: String, clazz: Class<T>): T? {
        val json = prefs.getString(key, null) ?: return null
        return gson.fromJson(json, clazz)
    }

    protected fun write(key: String, value: Any?) {
        // A null value puts a null string, which SharedPreferences treats as removing the key, so
        // read then returns null.
        prefs.edit().putString(key, value?.let { gson.toJson(it) }).apply()
    }
}
