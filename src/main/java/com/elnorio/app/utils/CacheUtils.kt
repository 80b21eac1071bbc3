/*
 * Measures and empties the app's internal cache directory, and the external cache directory when
 * external storage is mounted. Both public methods walk the trees recursively; sizes are summed in
 * bytes and then formatted by getFormatSize.
 */
package com.elnorio.app.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 应用缓存（内部缓存目录与外部缓存目录）的大小统计与清理
 */
object CacheUtils {

    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size)
    }

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private fun deleteDir(dir: File?) {
        // A subdirectory's children are removed before the subdirectory itself, since File.delete
        // only removes empty directories.
        dir?.listFiles()?.forEach {
            if (it.isDirectory) deleteDir(it)
            it.delete()
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /**
     * 不足1K显示"0K"，其余按K、M、G、T保留两位小数
     */
    private fun getFormatSize(size: Long): String {
        val units = arrayOf("K", "M", "G", "T")
        // Example: 1,572,864 bytes is 1536.0 K, one loop pass makes it 1.5, giving "1.50M"; T is
        // the last unit, so larger sizes stay in T.
        var value = size / 1024.0
        if (value < 1) return "0K"
        var index = 0
        while (value >= 1024 && index < units.size - 1) {
            value /= 1024
            index++
        }
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[index]
    }
}
