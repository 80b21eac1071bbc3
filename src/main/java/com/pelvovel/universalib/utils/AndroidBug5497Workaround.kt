/*
 * Resizes the activity's content view to the visible window height while the soft keyboard is
 * open. A global-layout listener on the first child of android.R.id.content compares the visible
 * height with the last one seen and, only on a change, sets that child's height and requests
 * layout.
 */
package com.pelvovel.universalib.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 内容延伸到状态栏下方时 adjustResize 不生效（Android issue 5497）：
 * 软键盘弹出/收起时，手动把内容区的高度改为可见区域的高度。
 */
class AndroidBug5497Workaround private constructor(activity: Activity, private val underStatusBar: Boolean) {

    companion object {
        /**
         * @param underStatusBar 页面内容是否从屏幕顶部（状态栏下方）开始布局：
         * 是则可见高度从屏幕顶部算起，否则从可见区域顶部算起
         */
        fun assistActivity(activity: Activity, underStatusBar: Boolean) {
            AndroidBug5497Workaround(activity, underStatusBar)
        }
    }

    /**
     * Needs setContentView to have run first: with no content child, the non-null property fails
     * here at construction.
     */
    private val childOfContent: View =
        (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            // Example: root 2000 and visible 1200 give a difference of 800, which is above 500, so
            // the height becomes 1200; with the keyboard closed the difference stays under 500 and
            // MATCH_PARENT returns.
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // 高度差超过屏幕的1/4，认为软键盘弹出
            childOfContent.layoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                usableHeightSansKeyboard - heightDifference
            } else {
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return if (underStatusBar) r.bottom else r.bottom - r.top
    }
}
