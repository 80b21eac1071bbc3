/*
 * Small java.io.File helpers for deleting, creating directories, checking for regular files and
 * writing a Bitmap to disk.
 */
package com.pelvovel.universalib.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * 文件工具
 */
object FileUtils {

    /**
     * 删除文件；为目录时连同其中所有内容一起删除
     */
    fun deleteFile(path: String): Boolean = File(path).deleteRecursively()

    /**
     * 创建目录（含所有不存在的上级目录）
     */
    fun makeDirs(path: String): Boolean {
        val dir = File(path)
        // A path that is already a directory counts as success, while a regular file at the path
        // makes mkdirs fail.
        return dir.isDirectory || dir.mkdirs()
    }

    fun isFileExist(path: String): Boolean = File(path).isFile

    /**
     * 保存Bitmap到文件，路径以 .png 结尾时存为PNG，否则存为JPEG
     */
    fun saveBitmapFile(bitmap: Bitmap, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // use closes the stream even if compress throws; quality 100 matters only for JPEG.
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }
}
