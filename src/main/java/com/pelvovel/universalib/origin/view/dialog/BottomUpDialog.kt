/*
 * Dialog pinned to the bottom of the screen at full width. BaseDialog.onStart writes MATCH_PARENT
 * from getViewWidth into the window width, and this override then adds bottom gravity.
 */
package com.pelvovel.universalib.origin.view.dialog

import android.view.Gravity
import android.view.ViewGroup

/**
 * 从底部弹出的对话框：贴底、宽度铺满
 */
abstract class BottomUpDialog : BaseDialog() {

    override fun getViewWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }
}
