/*
 * Offers camera, gallery or cancel in a bottom-up dialog. Camera and gallery first request
 * storage-read and camera permissions through RxPermissions, then the dialog dismisses straight
 * away. The grant result arrives later in the subscription. That subscription then calls takePhoto
 * or picImage on the listener, or shows the missing-permission prompt from the hosting activity.
 */
package com.elnorio.app.ui.dialog

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater

import com.elnorio.app.R
import com.elnorio.app.ktx.showMissingPermissionDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import kotlinx.android.synthetic.main.dialog_pick_picture.view.*

/**
 * 类描述：选择拍照或相册的弹窗
 */
class PickPictureTypeDialog : BottomUpDialog() {

    // This is nullable. If it is left unset, a granted request does nothing.
    var onImagePickClickListener: OnImagePickClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        isCancelable = true
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_picture, null)
        view.btn_camera.setOnClickListener {
            checkPermission(0)
            dismiss()
        }
        view.btn_gallery.setOnClickListener {
            checkPermission(1)
            dismiss()
        }
        view.btn_cancel.setOnClickListener {
            dismiss()
        }
        dialogBuilder.setView(view)
        return dialogBuilder.create()
    }

    // type 0 means camera and 1 means gallery; any other value is ignored even when granted. Both
    // permissions are asked for on either path. RxPermissions emits a single true only when every
    // requested permission is granted.
    private fun checkPermission(type: Int) {
        val rxPermissions = RxPermissions(activity!!)
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    if (type == 0) {
                        onImagePickClickListener?.takePhoto()
                    } else if (type == 1) {
                        onImagePickClickListener?.picImage()
                    }
                } else {
                    // activity?.run skips the prompt when the dialog no longer has an activity.
                    // The activity is cast to ContextThemeWrapper to reach the
                    // showMissingPermissionDialog extension.
                    activity?.run {
                        (this as ContextThemeWrapper).showMissingPermissionDialog("没有此权限讲无法正常访问图库!\n是否要获取此权限？")
                    }
                }
            }
    }

    override fun getTagName(): String {
        return "pickPictureType"
    }

    interface OnImagePickClickListener {
        fun takePhoto()
        fun picImage()
    }
}
