/*
 * Draws an image span centred on the text's vertical middle. getSize widens the line metrics so
 * the taller of text and image fits, and draw moves the image to that same middle measured from
 * the baseline.
 */
package com.pelvovel.universalib.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 与文字垂直居中对齐的 ImageSpan
 */
class CenterAlignImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val centerY = fontFm.ascent + fontHeight / 2
            // 行高取文字与图片中较高者，二者中线对齐
            fm.ascent = minOf(fontFm.ascent, centerY - rect.height() / 2)
            fm.descent = maxOf(fontFm.descent, centerY + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The span width is the drawable's right bound, which equals its width when its bounds
        // start at 0.
        return rect.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = drawable
        val fm = paint.fontMetricsInt
        // 以基线y为准，文字中线 = y + (ascent + descent) / 2
        val transY = y + (fm.ascent + fm.descent) / 2 - drawable.bounds.height() / 2
        // Example: ascent -40, descent 10 and an image 60 high give transY = y - 45, the same top
        // that getSize reserved.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
