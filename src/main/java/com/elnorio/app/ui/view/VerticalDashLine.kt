/*
 * Draws one grey vertical dashed line down the full height of the view, placed midway across its
 * width. The paint is built once per instance in the constructor, so onDraw only computes where
 * the line goes.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelvovel.universalib.ktx.dip2px

class VerticalDashLine:View {
    private val lineWidth:Float
    private val paint: Paint

    /**
     * All three constructors repeat the same paint setup, so any change to width, colour or dash
     * pattern must be made in each of them.
     */
    constructor(context: Context):super(context) {
        lineWidth = dip2px(context,0.5f).toFloat()
        paint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = lineWidth
            color = -6842473
            // Dashes and gaps are both 2dp long, and the pattern starts with a dash at the top.
            pathEffect = DashPathEffect(floatArrayOf(dip2px(context,2f).toFloat(), dip2px(context,2f).toFloat()), 0f)
        }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        lineWidth = dip2px(context,0.5f).toFloat()
        paint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = lineWidth
            color = -6842473
            pathEffect = DashPathEffect(floatArrayOf(dip2px(context,2f).toFloat(), dip2px(context,2f).toFloat()), 0f)
        }

    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        lineWidth = dip2px(context,0.5f).toFloat()
        paint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = lineWidth
            color = -6842473
            pathEffect = DashPathEffect(floatArrayOf(dip2px(context,2f).toFloat(), dip2px(context,2f).toFloat()), 0f)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke width is subtracted before halving; a 20px wide view with a 2px line gives x
        // = 9.
        val x = (width-lineWidth)/2
        val startY = 0f
        // The line runs from the top edge to the full current height, so its length follows the
        // view's size.
        val endY = height.toFloat()
        canvas.drawLine(x, startY, x, endY, paint)
    }
}
