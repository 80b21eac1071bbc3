/*
 * A RelativeLayout measured with the width spec also passed as the height spec, so with an exact
 * width the height equals it.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 正方形RelativeLayout：高度等于宽度
 */
class SquareRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
