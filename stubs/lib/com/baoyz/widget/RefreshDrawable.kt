// Stand-in for the unavailable PullRefreshLayout library: only the members this app calls.
package com.baoyz.widget

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * The indicator a PullRefreshLayout draws above its content. Its bounds cover the whole layout;
 * setPercent tells how far the pull has got (1 = at finalOffset), start/stop run it while
 * refreshing.
 */
abstract class RefreshDrawable(val context: Context, val refreshLayout: PullRefreshLayout) : Drawable(), Animatable {

    abstract fun setPercent(percent: Float)

    abstract fun setColorSchemeColors(colorSchemeColors: IntArray)

    /** The content moved by offset px since the last call. */
    abstract fun offsetTopAndBottom(offset: Int)

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
