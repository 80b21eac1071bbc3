/*
 * Loads a drawable resource and tints it with one color; SRC_ATOP paints the color only over the
 * drawable's opaque pixels.
 */
@file:JvmName("MiscUtilKt")

package com.elnorio.app.utils

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * 通过颜色过滤一个对象
 *
 * @param resources 资源
 * @param resId     源图像
 * @param color     颜色
 */
fun filterDrawableByColor(
    resources: Resources,
    @DrawableRes resId: Int,
    @ColorInt color: Int
): Drawable {
    // mutate keeps the filter off other drawables loaded from the same resource.
    val dw: Drawable = resources.getDrawable(resId).mutate()
    dw.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    return dw
}
