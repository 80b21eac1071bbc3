/*
 * Shares text to Telegram by sending an ACTION_SEND Intent restricted to its package name. Before
 * sending, it checks that the app appears in the installed-package list, and if not it shows a
 * failure toast instead.
 */
package com.elnorio.app.utils

import android.content.Context
import android.content.Intent
import com.pelvovel.universalib.ktx.toastFail

object BShareCenter {
    fun shareTelegram(context: Context, content: String){
        if (isAPPInstalled(context, "org.telegram.messenger")){
            val intent = Intent(Intent.ACTION_SEND)
            intent.setPackage("org.telegram.messenger")
            // The type is a wildcard, and the content travels as the text extra.
            intent.setType("*/*")
            intent.putExtra(Intent.EXTRA_TEXT, content)
            context.startActivity(intent)
        }else{
            toastFail(context, "应用未安装")
        }

    }

    private fun isAPPInstalled(context: Context, packageName: String): Boolean {
        // This does a linear scan of the full installed list; package visibility rules on newer
        // Android versions can limit what this list contains.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (packageInfo in packageInfoList) {
            if (packageInfo.packageName == packageName) {
                return true
            }
        }
        return false
    }

}
