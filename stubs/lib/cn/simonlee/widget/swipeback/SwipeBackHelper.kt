// Stand-in for the unavailable SwipeBack library: only the members this app calls.
package cn.simonlee.widget.swipeback

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Swipe from the left edge of the activity to slide its window content to the right; released past
 * a third of the width (or flung to the right) the content slides out and the activity finishes,
 * otherwise it slides back.
 */
class SwipeBackHelper(private val activity: Activity) {

    private val density = activity.resources.displayMetrics.density
    private val edgeSize = 24 * density
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private val minFlingVelocity = 400 * density

    private var downX = 0f
    private var downY = 0f
    private var fromEdge = false
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null

    /** The view that slides: the root of the window's content (toolbar included). */
    private val slidingView: View?
        get() = (activity.window.decorView as? ViewGroup)?.getChildAt(0)

    fun setWindowBackgroundColor(color: Int) {
        activity.window.setBackgroundDrawable(ColorDrawable(color))
    }

    /** Sees every touch first; true while a swipe-back drag is going on. */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val view = slidingView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                fromEdge = downX <= edgeSize
                dragging = false
                velocityTracker?.recycle()
                velocityTracker = if (fromEdge) VelocityTracker.obtain().apply { addMovement(event) } else null
            }
            MotionEvent.ACTION_MOVE -> {
                if (!fromEdge) return false
                velocityTracker?.addMovement(event)
                val dx = event.rawX - downX
                if (!dragging && dx > touchSlop && dx > Math.abs(event.rawY - downY)) {
                    dragging = true
                    // The views below lose this gesture: they see it end here.
                    event.action = MotionEvent.ACTION_CANCEL
                }
                if (dragging) {
                    view.translationX = Math.max(0f, dx)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    velocityTracker?.addMovement(event)
                    velocityTracker?.computeCurrentVelocity(1000)
                    val velocity = velocityTracker?.xVelocity ?: 0f
                    release(view, view.translationX > view.width / 3f || velocity > minFlingVelocity)
                }
                fromEdge = false
                velocityTracker?.recycle()
                velocityTracker = null
                val wasDragging = dragging
                dragging = false
                return wasDragging
            }
        }
        return dragging
    }

    /** Touches no view took; the gesture itself is followed in dispatchTouchEvent. */
    fun onTouchEvent(event: MotionEvent): Boolean = dragging

    private fun release(view: View, close: Boolean) {
        if (close) {
            view.animate().translationX(view.width.toFloat()).setDuration(200).withEndAction {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }.start()
        } else {
            view.animate().translationX(0f).setDuration(200).start()
        }
    }
}
