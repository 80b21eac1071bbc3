/*
 * Acts as a bridge: onCreate opens the system camera or a content picker, and onActivityResult
 * turns what comes back into files under the cache picker folder, then finishes with the path list
 * as its result. photoPath is the only state kept across that round trip: onSaveInstanceState
 * saves it, onCreate restores it, and its presence marks the result as a camera photo.
 */
package com.pelvovel.library

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * 无界面的中转页：打开系统相机或相册，把得到的图片保存为本地文件，
 * 再把文件路径列表交还给发起页面（见 [ImagePicker]）
 */
class ImagePickerActivity : Activity() {

    companion object {
        const val MODE_CAMERA = 1
        const val MODE_GALLERY = 2
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_MAX_COUNT = "maxCount"
        private const val KEY_PHOTO_PATH = "photoPath"
        private const val REQUEST_SYSTEM = 1

        fun start(activity: Activity, mode: Int, maxCount: Int) {
            activity.startActivityForResult(
                Intent(activity, ImagePickerActivity::class.java)
                    .putExtra(EXTRA_MODE, mode)
                    .putExtra(EXTRA_MAX_COUNT, maxCount),
                ImagePicker.REQUEST_CODE
            )
        }
    }

    /**
     * 拍照时相机写入的文件
     */
    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When recreated while the system app is open, only photoPath is restored and nothing is
        // relaunched; the pending result still reaches onActivityResult.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH)
            return
        }
        // A missing mode extra falls back to gallery.
        val systemIntent = if (intent.getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA) {
            val file = newPickerFile("jpg")
            photoPath = file.absolutePath
            // getUriForFile needs a FileProvider registered under this authority whose paths
            // include the picker folder.
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            // The picker takes no count, so any number may come back when multiple is allowed;
            // onActivityResult trims the list.
            Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1)
        }
        try {
            startActivityForResult(systemIntent, REQUEST_SYSTEM)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "没有可用的相机或相册应用", Toast.LENGTH_SHORT).show()
            // Finishing without setResult reports RESULT_CANCELED to the caller.
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, photoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val paths = ArrayList<String>()
        if (requestCode == REQUEST_SYSTEM && resultCode == RESULT_OK) {
            val photo = photoPath?.let { File(it) }
            if (photo != null) {
                if (photo.length() > 0) paths.add(photo.absolutePath)
            } else if (data != null) {
                val maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1)
                // Example: nine picked images with maxCount 6 yield the first six; a URI that
                // can't be opened is skipped.
                pickedUris(data).take(maxCount).forEach { uri -> copyToFile(uri)?.let { paths.add(it) } }
            }
        }
        // With no paths, from a cancel, a failed copy or an empty photo file, the caller gets
        // RESULT_CANCELED and no extra.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(ImagePicker.EXTRA_OUTPUT_LIST, paths))
        }
        finish()
    }

    /**
     * 多选时结果在 clipData 中，单选时在 data 中
     */
    private fun pickedUris(data: Intent): List<Uri> {
        val clip = data.clipData
        if (clip != null) return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
        return listOfNotNull(data.data)
    }

    /**
     * 相册返回的是 content:// 地址，复制为本地文件后才能按路径上传
     */
    private fun copyToFile(uri: Uri): String? {
        // A file URI already has a readable path and is returned without copying.
        if (uri.scheme == "file") return uri.path
        // An unknown MIME type falls back to the jpg extension.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri)) ?: "jpg"
        val file = newPickerFile(extension)
        val input = contentResolver.openInputStream(uri) ?: return null
        input.use { inStream -> file.outputStream().use { inStream.copyTo(it) } }
        return file.absolutePath
    }

    private fun newPickerFile(extension: String): File {
        val dir = File(cacheDir, "picker")
        dir.mkdirs()
        // createTempFile adds a random part to the name, so files made in the same millisecond
        // still differ; the folder is in cacheDir, so CacheUtils counts and clears it.
        return File.createTempFile("IMG_${System.currentTimeMillis()}_", ".$extension", dir)
    }
}
