package com.pelvovel.universalib.ktx

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide 的生成式 API（@GlideModule 生成的 GlideApp）需要注解处理，本构建不运行注解处理，
 * 因此这里手写一个同名入口，直接委托给 Glide。
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
