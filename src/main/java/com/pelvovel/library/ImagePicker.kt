/*
 * Launches ImagePickerActivity for result from the caller's activity, in camera mode with a limit
 * of one or in gallery mode with the caller's limit; a maxCount of 1 or less gives single
 * selection.
 */
package com.pelvovel.library

import android.app.Activity

/**
 * 图片选择：拍照 / 从系统相册选择
 * 结果通过发起页面的 onActivityResult 返回：requestCode 为 [REQUEST_CODE]，
 * 本地图片路径列表(ArrayList<String>)放在 [EXTRA_OUTPUT_LIST] 中
 */
class ImagePicker private constructor() {

    companion object {
        const val REQUEST_CODE = 66
        const val EXTRA_OUTPUT_LIST = "outputList"

        private val instance = ImagePicker()

        fun getInstance(): ImagePicker = instance
    }

    /**
     * 调用系统相机拍照
     */
    fun takePhoto(activity: Activity) {
        ImagePickerActivity.start(activity, ImagePickerActivity.MODE_CAMERA, 1)
    }

    /**
     * 从系统相册选择图片，最多[maxCount]张
     */
    fun pickImage(activity: Activity, maxCount: Int) {
        ImagePickerActivity.start(activity, ImagePickerActivity.MODE_GALLERY, maxCount)
    }
}
