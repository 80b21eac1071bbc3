// Stand-in for the unavailable PullRefreshLayout library: only the members this app calls.
package com.baoyz.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Holds one content view. Pulling the content down while it is scrolled to the top moves it down
 * (at half the finger's speed) over the refresh drawable; released past finalOffset it stays there,
 * the drawable runs and the listener is called, until setRefreshing(false).
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    /** How far (px) the content sits below the top while refreshing. */
    val finalOffset = (64 * resources.displayMetrics.density).toInt()

    private val maxOffset = finalOffset * 2
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var refreshDrawable: RefreshDrawable = RingDrawable(context, this)
    private var colors = intArrayOf(0xFF808080.toInt())
    private var listener: OnRefreshListener? = null
    private var refreshing = false
    private var currentOffset = 0
    private var downY = 0f
    private var dragStartY = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null

    init {
        refreshDrawable.callback = this
    }

    /** Style 0 (the only one here) is a ring in the scheme colours; setRefreshDrawable replaces it. */
    fun setRefreshStyle(type: Int) {
        // In this stub the type is ignored, so every style number installs the same ring, while
        // the PullRefreshLayout library picks a different drawable for each of its style
        // constants.
        setRefreshDrawable(RingDrawable(context, this))
    }

    fun setColorSchemeColors(vararg colorSchemeColors: Int) {
        colors = colorSchemeColors
        refreshDrawable.setColorSchemeColors(colorSchemeColors)
    }

    fun setRefreshDrawable(drawable: RefreshDrawable) {
        refreshDrawable.stop()
        refreshDrawable.callback = null
        refreshDrawable = drawable
        drawable.callback = this
        drawable.setColorSchemeColors(colors)
        if (width > 0) drawable.setBounds(0, 0, width, height)
        drawable.setPercent(Math.min(1f, currentOffset.toFloat() / finalOffset))
        if (refreshing) drawable.start()
        invalidate()
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun setRefreshing(refreshing: Boolean) {
        setRefreshing(refreshing, false)
    }

    private fun setRefreshing(refreshing: Boolean, notify: Boolean) {
        if (this.refreshing == refreshing) return
        this.refreshing = refreshing
        if (refreshing) {
            refreshDrawable.start()
            animateOffsetTo(finalOffset)
            if (notify) listener?.onRefresh()
        } else {
            refreshDrawable.stop()
            animateOffsetTo(0)
        }
    }

    private val content: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.visibility != View.GONE }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(paddingLeft, paddingTop, r - l - paddingRight, b - t - paddingBottom)
        }
        refreshDrawable.setBounds(0, 0, r - l, b - t)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Behind the content, which is moved down to uncover it.
        if (currentOffset > 0) refreshDrawable.draw(canvas)
        super.dispatchDraw(canvas)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === refreshDrawable || super.verifyDrawable(who)

    private fun canScrollUp(view: View): Boolean {
        if (view.canScrollVertically(-1)) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child.visibility == View.VISIBLE && canScrollUp(child)) return true
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val target = content
        if (!isEnabled || refreshing || target == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && ev.y - downY > touchSlop && !canScrollUp(target)) {
                    dragging = true
                    dragStartY = ev.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Also reached when no child took the touch (an empty or static content view).
        if (!isEnabled || refreshing) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && event.y - downY > touchSlop) {
                    dragging = true
                    dragStartY = event.y
                }
                if (dragging) setOffset(((event.y - dragStartY) / 2).toInt().coerceIn(0, maxOffset))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (event.actionMasked == MotionEvent.ACTION_UP && currentOffset >= finalOffset) {
                    setRefreshing(true, true)
                } else {
                    animateOffsetTo(0)
                }
            }
        }
        return true
    }

    private fun setOffset(offset: Int) {
        val delta = offset - currentOffset
        currentOffset = offset
        content?.translationY = offset.toFloat()
        refreshDrawable.setPercent(Math.min(1f, offset.toFloat() / finalOffset))
        refreshDrawable.offsetTopAndBottom(delta)
        invalidate()
    }

    private fun animateOffsetTo(target: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(currentOffset, target).apply {
            duration = 250
            addUpdateListener { setOffset(it.animatedValue as Int) }
            start()
        }
    }

    /** Built-in indicator: an arc of the first scheme colour that grows with the pull and spins while refreshing. */
    private class RingDrawable(context: Context, layout: PullRefreshLayout) : RefreshDrawable(context, layout) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3 * context.resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
        }
        private var percent = 0f
        private var angle = 0f
        private var running = false

        override fun setPercent(percent: Float) {
            this.percent = percent
            invalidateSelf()
        }

        override fun setColorSchemeColors(colorSchemeColors: IntArray) {
            if (colorSchemeColors.isNotEmpty()) paint.color = colorSchemeColors[0]
        }

        override fun offsetTopAndBottom(offset: Int) = invalidateSelf()

        override fun draw(canvas: Canvas) {
            val radius = 10 * context.resources.displayMetrics.density
            val cx = bounds.exactCenterX()
            val cy = refreshLayout.finalOffset * percent / 2
            canvas.drawArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle, 300 * percent, false, paint)
            if (running) {
                angle = (angle + 8) % 360
                invalidateSelf()
            }
        }

        override fun start() {
            running = true
            invalidateSelf()
        }

        override fun stop() {
            running = false
        }

        override fun isRunning(): Boolean = running
    }
}
