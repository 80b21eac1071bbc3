package com.pelvovel.universalib.center

import android.content.Context
import android.media.MediaScannerConnection

/**
 * 通知系统媒体库扫描文件，使新保存的图片出现在相册中
 */
class MediaScanner(private val context: Context) {

    /**
     * @param paths 文件路径
     * @param mimeTypes 与 paths 一一对应的 MIME 类型
     */
    fun scanFiles(paths: Array<String>, mimeTypes: Array<String?>) {
        MediaScannerConnection.scanFile(context.applicationContext, paths, mimeTypes, null)
    }
}
