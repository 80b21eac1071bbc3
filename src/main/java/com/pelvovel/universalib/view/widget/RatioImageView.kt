/*
 * An ImageView whose height is its measured width times ratio; the height spec is ignored.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 按宽高比显示的ImageView：高度 = 宽度 * ratio（默认1，正方形）
 */
class RatioImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var ratio = 1f
        set(value) {
            field = value
            // Triggers a new measure so the new ratio shows.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The result is truncated: width 300 with ratio 0.75 gives height 225.
        setMeasuredDimension(width, (width * ratio).toInt())
    }
}
