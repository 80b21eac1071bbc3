/*
 * Draws a bitmap, decoded once from drawableId, as the PullRefreshLayout indicator: a square size
 * dp wide that slides with the pull and spins while refreshing. onBoundsChange fixes its home
 * rectangle, setPercent moves a copy of it during the pull, and draw renders it rotated. start and
 * stop only flip isRunning. While isRunning is set, each draw advances mLevel and calls
 * invalidateSelf, which keeps frames coming until stop.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import com.baoyz.widget.PullRefreshLayout
import com.baoyz.widget.RefreshDrawable

class RedRingRefreshDrawable(context: Context, layout: PullRefreshLayout, drawableId:Int,size:Int) : RefreshDrawable(context, layout) {
    val layout: PullRefreshLayout

    //控制动画大小(dp)
    private val size: Int

    private var mDefaultBounds: Rect? = null

    //动画效果相关
    private var isRunning = false

    private val MAX_LEVEL = 200

    /**
     * Counts frames from 0 up to MAX_LEVEL, then wraps back to 0.
     */
    private var mLevel = 0
    private var mBoundsRect: Rect? = null

    //图片、画笔、宽高
    private val drawableBitmap: Bitmap
    private val mPaint: Paint
    private var rectWidth: Int? = null
    private var rectHeight: Int? = null
    private var mWidth = 0
    private var mHeight = 0

    //旋转角度
    private var mDegress = 0f

    init {
        //获取传入的drawable实例
        drawableBitmap = BitmapFactory.decodeResource(context.resources, drawableId)
        this.layout = layout
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = dp2px(3).toFloat()
        mPaint.strokeCap = Paint.Cap.ROUND
        this.size = size
    }

    /**
     * Colour schemes are ignored; the bitmap keeps its own colours.
     */
    override fun setColorSchemeColors(colorSchemeColors: IntArray) {
        //刷新控制的颜色值的
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // mBoundsRect stays null until onBoundsChange runs, so draw needs that call first.
        canvas.rotate(mDegress, mBoundsRect!!.centerX().toFloat(), mBoundsRect!!.centerY().toFloat())
        canvas.drawBitmap(drawableBitmap, null, mBoundsRect!!, mPaint)
        canvas.restore()
        //用于控制动画效果
        if (isRunning) {
            if (mLevel >= MAX_LEVEL) {
                mLevel = 0
            } else {
                mLevel ++
            }
            updateLevel(mLevel)
            //进行绘制
            invalidateSelf()
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        mWidth = dp2px(size)
        mHeight = mWidth
        // The square is centred horizontally in the bounds and vertically in the finalOffset band.
        // For example, 90px, width 1080 and finalOffset 300 give left 495, top 105, right 585,
        // bottom 195.
        mDefaultBounds = Rect(bounds.width() / 2 - mWidth / 2,
            refreshLayout.finalOffset / 2 - mHeight / 2,
            bounds.width() / 2 + mWidth / 2,
            refreshLayout.finalOffset / 2 + mHeight / 2)
        rectWidth = mDefaultBounds!!.right - mDefaultBounds!!.left
        rectHeight = mDefaultBounds!!.bottom - mDefaultBounds!!.top
        // A copy, so that setPercent can move mBoundsRect while mDefaultBounds keeps the home
        // position.
        mBoundsRect = Rect(mDefaultBounds)
    }

    //进行具体的角度变换
    private fun updateLevel(level: Int) {
        // One full turn every 50 levels: level 25 gives 25 % 50 / 50 = 0.5, so 180 degrees.
        val scale = level % 50 / 50f
        mDegress = 360 * scale
    }

    private fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    override fun setPercent(percent: Float) {
        if (mBoundsRect == null || mDefaultBounds == null) return
        // Lifts the square by finalOffset * (1 - percent) without resizing it. Percent 1 leaves it
        // at home; percent 0.5 with finalOffset 300 lifts it 150px.
        mBoundsRect!!.bottom = mDefaultBounds!!.bottom - (refreshLayout.finalOffset * (1 - percent)).toInt()
        mBoundsRect!!.top = mDefaultBounds!!.top - (refreshLayout.finalOffset * (1 - percent)).toInt()
    }

    override fun start() {
        isRunning = true
    }

    override fun stop() {
        isRunning = false
    }

    override fun isRunning(): Boolean {
        return isRunning
    }

    /**
     * The offset is not used; only a redraw is requested.
     */
    override fun offsetTopAndBottom(offset: Int) {
        invalidateSelf()
    }

}
