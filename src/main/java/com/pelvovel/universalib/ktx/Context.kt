/*
 * Context extensions for unit conversion, screen size, clipboard, opening files and settings, and
 * starting activities. Several have a top-level twin for Java that takes the context as a
 * parameter. Where a twin would compile to the same static signature as its extension, @JvmName
 * gives it a distinct JVM name.
 */
package com.pelvovel.universalib.ktx

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.pelvovel.universalib.type.FILE
import java.io.File

/**
 * dp转px，四舍五入；context为空（如Fragment未attach）时使用系统的屏幕密度
 */
fun Context?.dip2px(dp: Float): Int =
    (dp * (this?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

/**
 * Same static signature as the extension above, hence the rename. Example: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28.0, truncated to 28 px.
 */
@JvmName("dip2pxOf")
fun dip2px(context: Context?, dp: Float): Int = context.dip2px(dp)

fun dip2px(context: Context?, dp: Int): Int = context.dip2px(dp.toFloat())

/**
 * sp转px，返回浮点值（用作 getDimension 的默认值）
 */
fun Context.sp2px(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * 屏幕宽度(px)
 */
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

@JvmName("getScreenWidthOf")
fun getScreenWidth(context: Context): Int = context.getScreenWidth()

/**
 * 屏幕高度(px)
 */
fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * 屏幕内容高度：屏幕高度减去状态栏高度
 */
fun Context.getScreeContentHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    // 0 when the platform defines no status_bar_height dimen, so the full screen height is
    // returned.
    val statusBarHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
    return getScreenHeight() - statusBarHeight
}

/**
 * 复制文本到剪贴板，完成后回调[onDone]
 */
fun Context.copyContent(text: String, onDone: () -> Unit) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    // Called right after the clip is set, on the same thread.
    onDone()
}

@JvmName("copyContentOf")
fun copyContent(context: Context, text: String, onDone: () -> Unit) = context.copyContent(text, onDone)

/**
 * 调用系统中能打开该类型文件的应用打开本地文件
 * 文件经 FileProvider（authority：包名 + ".fileprovider"）授权给对方应用读取
 */
fun Context.openFileByLocal(file: File, type: FILE) {
    // The authority must match a FileProvider declared in the manifest, and getUriForFile throws
    // IllegalArgumentException for a file outside its configured paths.
    val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, type.uriType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivityPro(Intent.createChooser(intent, "打开方式"))
}

/**
 * 打开本应用的系统应用详情页（权限、通知等设置）
 */
fun Context.openAppInfoPage() {
    startActivityPro(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    )
}

/**
 * 通知是否已开启
 */
fun Context.isNotificationEnabled(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

/**
 * 启动Activity，非Activity的Context（如Application）启动时自动添加 FLAG_ACTIVITY_NEW_TASK
 */
fun Context.startActivityPro(intent: Intent) {
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; from an
    // Activity, the intent's flags are left unchanged.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
