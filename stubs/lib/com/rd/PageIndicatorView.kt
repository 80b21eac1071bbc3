// Stand-in for the unavailable PageIndicatorView library: only the members this app calls.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A centred row of count dots; the dot at selection is white, the others half-transparent white. */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var count = 0
        set(value) {
            field = Math.max(0, value)
            if (selection >= field) selection = 0
            requestLayout()
            invalidate()
        }

    var selection = 0
        set(value) {
            field = if (value in 0 until count) value else 0
            invalidate()
        }

    fun setSelected(position: Int) {
        selection = position
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (count * radius * 2 + Math.max(0, count - 1) * spacing).toInt()
        val height = paddingTop + paddingBottom + (radius * 2).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val total = count * radius * 2 + Math.max(0, count - 1) * spacing
        var cx = (width - total) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            // The colours are fixed here, and attributes such as piv_selectedColor and
            // piv_unselectedColor are never read, unlike PageIndicatorView, which takes both from
            // the layout.
            paint.color = if (i == selection) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt()
            canvas.drawCircle(cx, cy, radius, paint)
            cx += radius * 2 + spacing
        }
    }
}
