/*
 * Popup base that closes on outside touch and dims the host Activity window while it is showing.
 * Both show overloads overridden here set the window alpha to 0.6 after showing, and dismiss sets
 * it back to 1. Both go through setMaskAlpha, which does nothing when useDefaultMask is false or
 * the context is not an Activity.
 */
package com.pelvovel.universalib.origin.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * PopupWindow基类：点击外部关闭；默认显示时给Activity加半透明遮罩
 */
abstract class BasePopupWindow(val context: Context) : PopupWindow(context) {

    private var useDefaultMask = true

    init {
        // A focusable popup with a non-null background and outside touch enabled closes when the
        // user touches outside it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * @param useDefaultMask 显示时是否让背后的Activity变暗
     */
    fun setUseDefaultMask(useDefaultMask: Boolean) {
        // Checked on every show and dismiss, so changing it while the popup is shown also decides
        // whether dismiss restores the alpha.
        this.useDefaultMask = useDefaultMask
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setMaskAlpha(0.6f)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setMaskAlpha(0.6f)
    }

    override fun dismiss() {
        super.dismiss()
        setMaskAlpha(1f)
    }

    private fun setMaskAlpha(alpha: Float) {
        val window = (context as? Activity)?.window ?: return
        if (!useDefaultMask) {
            return
        }
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }
}
