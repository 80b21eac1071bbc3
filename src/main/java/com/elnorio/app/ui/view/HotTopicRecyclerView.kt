/*
 * A RecyclerView that passes all three constructors straight through and changes only
 * interception, so child items get touches before any scroll gesture is claimed.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class HotTopicRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Never intercepts touches so child views receive them
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
