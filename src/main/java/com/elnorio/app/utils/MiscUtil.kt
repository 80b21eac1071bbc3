/*
 * Decides whether a dotted version string is newer than the fixed version built into
 * checkNeedUpdate, comparing numeric parts left to right.
 */
package com.elnorio.app.utils

import com.orhanobut.logger.Logger

object MiscUtil {

    fun checkNeedUpdate(targetVersion: String?): Boolean {
        targetVersion?.let {
            try {
                val oldVersionArr = it.split(".")
                val thisVersionArr =
                    "2.8.0.1".split(".")
                // The first unequal part decides: "2.9" gives true; "2.8" ends equal and falls
                // through to false, as do null and non-numeric parts.
                oldVersionArr.forEachIndexed { index, s ->
                    if (s.toInt() > thisVersionArr[index].toInt()) {
                        return true
                    } else if (s.toInt() < thisVersionArr[index].toInt()) {
                        return false
                    }
                }
            } catch (e: Exception) {
                Logger.e("check update error!!")
                return false
            }
        }
        return false
    }
}
