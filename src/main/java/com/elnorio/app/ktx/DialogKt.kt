/*
 * Shows a permission prompt that the user must answer. The positive button opens this app's system
 * info page and then runs positiveListener. The negative button only runs negativeListener.
 */
package com.elnorio.app.ktx

import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.openAppInfoPage

fun ContextThemeWrapper.showMissingPermissionDialog(
    permissionTips: String = "没有此权限讲无法正常使用软件!\n是否要获取此权限？",
    positiveListener: (() -> Unit)? = null,
    negativeListener: (() -> Unit)? = null
) {
    // cancelable(false) blocks dismissal with back or an outside tap, so only the two buttons
    // close the dialog.
    MaterialDialog.Builder(this)
        .cancelable(false)
        .backgroundColor(ContextCompat.getColor(this, R.color.white))
        .title("提示")
        .content(permissionTips)
        .positiveText("去开启")
        .negativeText("知道了")
        .onPositive { _, _ ->
            openAppInfoPage()
            positiveListener?.invoke()
        }
        .onNegative { _, _ ->
            negativeListener?.invoke()
        }
        .show()
}
