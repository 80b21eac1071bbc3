/*
 * A TextView that lets a caller handle long presses together with the press coordinates, in place
 * of the default long-click handling.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 长按时可回调触摸坐标的TextView，见[onLongClickListenerWithCoordinate]
 */
open class CustomTextView : AppCompatTextView {

    //传入长按事件的XY坐标
    var onLongClickListenerWithCoordinate:((x: Float, y: Float) -> Boolean)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    //重写长按点击事件，设置了坐标回调时交由回调处理，否则走默认逻辑
    override fun performLongClick(x: Float, y: Float): Boolean {
        // When a callback is set, its Boolean result is returned directly and the default
        // long-click path is skipped; the call reaches the superclass only when no callback is
        // set.
        onLongClickListenerWithCoordinate?.invoke(x, y)?.let {
            return it
        }
        return super.performLongClick(x, y)
    }
}
