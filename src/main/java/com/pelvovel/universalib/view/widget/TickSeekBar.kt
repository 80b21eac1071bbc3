/*
 * Extends the seek bar to draw a fixed drawable at every step position, laid over the normal
 * drawing. The mark at the thumb's current position is left out. The drawable comes only from the
 * tickMarkFixed XML attribute; without it, the bar draws as a plain seek bar.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatSeekBar

class TickSeekBar : AppCompatSeekBar {
    private var mTickMark: Drawable? = null

    constructor(context: Context) : this(context, null)

    /**
     * Defaults to appcompat's seekBarStyle so XML-inflated bars get the themed look.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.seekBarStyle)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The one-argument constructor passes null here, so bars created in code draw no fixed
        // ticks.
        if (attrs != null) {
            applyAttributes(attrs, defStyleAttr)
        }
    }

    private fun applyAttributes(rawAttrs: AttributeSet, defStyleAttr: Int) {
        val attrs = context.obtainStyledAttributes(
            rawAttrs, com.pelvovel.universalib.R.styleable.TickSeekBar,
            defStyleAttr, 0
        )
        try {
            // Stays null when the attribute is absent, which makes drawFixedTickMarks return at
            // once; recycle runs even if reading throws.
            mTickMark = attrs.getDrawable(com.pelvovel.universalib.R.styleable.TickSeekBar_tickMarkFixed)
        } finally {
            attrs.recycle()
        }
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFixedTickMarks(canvas)
    }

    private fun drawFixedTickMarks(canvas: Canvas) {
        if (mTickMark == null) return
        // The marks follow max: max = 4 gives five marks at progress 0 to 4. A max of 1 or less
        // draws none.
        val count = max
        if (count > 1) {
            val w = mTickMark!!.intrinsicWidth
            val h = mTickMark!!.intrinsicHeight
            val padding = thumb.intrinsicWidth / 2
            // A negative intrinsic size means the drawable has no fixed size; it then falls back
            // to a 2×2 px box centred on the origin.
            val halfW = if (w >= 0) w / 2 else 1
            val halfH = if (h >= 0) h / 2 else 1
            mTickMark!!.setBounds(-halfW, -halfH, halfW, halfH)
            // Gap between marks, measured between thumb centres. For example, width 300, paddings
            // of 16, thumbOffset 0 and a 32 px thumb give (300 − 32 − 32) / 4 = 59 px for max 4.
            val spacing = (width - paddingLeft - paddingRight + thumbOffset * 2 - padding * 2).toFloat() / count
            val saveCount = canvas.save()
            // Translate the padding. For the x, we need to allow the thumb to draw
            // in its extended space
            canvas.translate((paddingLeft - thumbOffset + padding).toFloat(), height / 2.toFloat())
            for (i in 0..count) {
                // Skipping the current progress leaves no mark under the thumb.
                if (i != progress) {
                    mTickMark!!.draw(canvas)
                }
                canvas.translate(spacing, 0f)
            }
            canvas.restoreToCount(saveCount)
        }
    }
}
