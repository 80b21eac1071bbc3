/*
 * String helpers for HTML display, tag stripping and GIF URL checks.
 */
package com.pelvovel.universalib.ktx

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * html字符串转为可显示的Spanned
 */
fun String.fromHtmlPro(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * 去掉字符串中的html标签
 */
fun String.cleanHtmlTag(): String = replace(Regex("<[^>]*>"), "")

/**
 * 是否是gif图片地址（忽略大小写及?后的参数）
 */
fun String?.isGifUrl(): Boolean = this?.substringBefore('?')?.endsWith(".gif", true) == true

/**
 * Example: a.GIF?w=1 is cut at ? and then matches .gif ignoring case, giving true; null gives
 * false.
 */
@JvmName("isGifUrlOf")
fun isGifUrl(url: String?): Boolean = url.isGifUrl()
