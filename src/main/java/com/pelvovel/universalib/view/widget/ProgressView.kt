/*
 * Draws a spinner of radial spokes around the view centre, each spoke fainter than the one before.
 * Every onDraw posts rotateStep, which moves the start angle and invalidates, so drawing keeps
 * itself going. The spoke colour and the inner gap come from XML attributes that init reads during
 * construction.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelvovel.universalib.R
import com.pelvovel.universalib.ktx.dip2px
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ProgressView : View {
    /**
     * The spoke count sets both the angle step (2π/16 = 22.5°) and the alpha step (255/15 = 17).
     */
    private val lineNum = 16
    private var rotateAngle = 0.0
    /**
     * Distance in pixels from the centre to the inner end of each spoke; init replaces it with the
     * XML value, or 10 dp by default.
     */
    var linePadding = context.dip2px(10f)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = context.dip2px(2.5f).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    /**
     * With null attrs the defaults apply: white and 10 dp. The TypedArray is recycled after both
     * reads.
     */
    fun init(attrs: AttributeSet?) {
        val type = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
        val color = type.getColor(R.styleable.ProgressView_color, Color.WHITE)
        linePadding = type.getDimension(R.styleable.ProgressView_linePadding, context.dip2px(10f).toFloat()).toInt()
        linePaint.color = color
        type.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val length = min(width, height)
        // Outer radius is half the shorter side minus 6 dp, using integer division. For example, a
        // 100×60 px view where 6 dp is 6 px gives (60 − 6) / 2 = 27 px.
        val drawLength = (length - context.dip2px(6f)) / 2

        val centerX = width / 2
        val centerY = height / 2

        val rotateAngleStep = (2 * Math.PI) / lineNum

        var startX: Double
        var startY: Double
        var endX: Double
        var endY: Double

        // Lines fade out one by one around the circle, starting from the current angle
        var angle = rotateAngle
        var alpha = 255
        // Alpha runs 255, 238, … down to 0 on the sixteenth spoke (255 − 15×17 = 0).
        val alphaStep = 255 / (lineNum - 1)
        for (index in 0 until lineNum) {
            startX = centerX + linePadding * cos(angle)
            // The sine is subtracted because canvas y grows downward, so a rising angle turns
            // counterclockwise on screen.
            startY = centerY - linePadding * sin(angle)

            endX = centerX + drawLength * cos(angle)
            endY = centerY - drawLength * sin(angle)

            linePaint.alpha = alpha
            canvas?.drawLine(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), linePaint)

            angle += rotateAngleStep
            alpha -= alphaStep
        }

        // Each draw schedules the next one 60ms later, stepping one spoke (22.5°) backwards, so
        // the fade pattern keeps turning while the view draws. A draw from elsewhere replaces the
        // pending step instead of starting a second chain.
        removeCallbacks(rotateStep)
        postDelayed(rotateStep, 60)
    }

    /**
     * Lowering the angle moves the brightest spoke clockwise; invalidate leads to onDraw, which
     * posts this again.
     */
    private val rotateStep = Runnable {
        rotateAngle -= (2 * Math.PI) / lineNum
        invalidate()
    }

    /**
     * Takes pixels and does not invalidate, so the new width appears from the next draw.
     */
    fun setLineWidth(width: Float) {
        linePaint.strokeWidth = width
    }

}
