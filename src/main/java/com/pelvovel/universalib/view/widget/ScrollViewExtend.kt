/*
 * A ScrollView that stops intercepting a gesture once the distance moved sideways exceeds the
 * distance moved vertically, leaving horizontal drags to its children.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 只拦截竖直方向滑动的ScrollView，横向滑动交给子View（如横向列表）
 */
class ScrollViewExtend @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var xDistance = 0f
    private var yDistance = 0f
    private var xLast = 0f
    private var yLast = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                xDistance = 0f
                yDistance = 0f
                xLast = ev.x
                yLast = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Sums absolute steps since ACTION_DOWN: moves of (10,3) then (8,4) give 18
                // against 7, so there is no interception.
                xDistance += Math.abs(ev.x - xLast)
                yDistance += Math.abs(ev.y - yLast)
                xLast = ev.x
                yLast = ev.y
                if (xDistance > yDistance) {
                    return false
                }
            }
        }
        // DOWN also reaches super, so ScrollView still tracks the gesture from its start.
        return super.onInterceptTouchEvent(ev)
    }
}
