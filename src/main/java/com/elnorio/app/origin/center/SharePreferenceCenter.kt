/*
 * Keeps one AppSharePreB as JSON under a single key in the private "ElnoRio" preferences file.
 * Reads fall back to a freshly stored default, and saveShareStuff loads the object, lets the
 * caller edit it, then writes it back.
 */
package com.elnorio.app.origin.center

import android.content.Context
import com.elnorio.app.AppData
import com.google.gson.Gson
import com.pelvovel.repository.bean.base.AppSharePreB

/**
 * 存放业务需要保存下来的对象
 */
object SharePreferenceCenter {
    val SHAREAPP = "share_app"

    fun clearAppShare() {
        AppData.context.getSharedPreferences("ElnoRio", Context.MODE_PRIVATE).edit()
            ?.remove(SHAREAPP)?.apply()
    }

    private fun setAppShare(share: AppSharePreB) {
        val sp = AppData.context.getSharedPreferences("ElnoRio", Context.MODE_PRIVATE)
        sp.edit()?.putString(SHAREAPP, share.toJson())?.apply()
    }

    fun getAppShare(): AppSharePreB {
        val share = AppData.context.getSharedPreferences("ElnoRio", Context.MODE_PRIVATE)
        val sb = share.getString(SHAREAPP, "")
        // A missing key returns the empty default, so the first read creates a new default object,
        // saves it and returns it.
        if (sb?.isEmpty() == true) {
            val share = AppSharePreB()
            setAppShare(share)
            return share
        }
        return Gson().fromJson(sb, AppSharePreB::class.java)
    }

    // 保存自己的东西
    fun saveShareStuff(fn: (share: AppSharePreB) -> Unit) {
        getAppShare().let {
            fn.invoke(it)
            // Writes back the same instance the lambda changed; without this the edits would stay
            // in memory only.
            setAppShare(it)
        }
    }
}
