/*
 * Glide bitmap transformation that center-crops to the target size and draws the result through a
 * bitmap shader as a rounded rectangle, then squares off any corner whose flag is false. The
 * radius and the four flags form an id string that drives the disk cache key, equals and hashCode,
 * so differently configured instances never share cached output.
 */
package com.pelvovel.universalib.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.pelvovel.universalib.ktx.dip2px
import java.security.MessageDigest

/**
 * Glide 圆角变换：先居中裁剪到目标尺寸，再按 dp 圆角绘制，可指定哪几个角是圆角
 */
class GlideRoundTransform(
    context: Context,
    dp: Int,
    private val leftTop: Boolean,
    private val leftBottom: Boolean,
    private val rightTop: Boolean,
    private val rightBottom: Boolean
) : BitmapTransformation() {

    constructor(context: Context) : this(context, 4)

    constructor(context: Context, dp: Int) : this(context, dp, true, true, true, true)

    /**
     * The dp value becomes pixels once, at construction; 4 dp at density 2 gives 8.5, truncated to
     * 8 px.
     */
    private val radius: Float = context.dip2px(dp.toFloat()).toFloat()

    private val id = "com.pelvovel.universalib.glide.GlideRoundTransform($radius,$leftTop,$leftBottom,$rightTop,$rightBottom)"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // A pooled ARGB_8888 bitmap marked as having alpha, so the area outside the rounded
        // corners stays transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(result)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // Each square drawn below is radius by radius in one corner and uses the same shader, so
        // it refills that corner with the source image.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // 不需要圆角的角补成直角
        if (!leftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (!leftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (!rightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        // Detaches the result from the canvas before it is returned.
        canvas.setBitmap(null)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
