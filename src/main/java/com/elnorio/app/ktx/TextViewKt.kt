/*
 * Turns web addresses in text into clickable spans. Linkify first marks matches of two patterns
 * with URLSpan. Each URLSpan is then swapped for a LinkUrlSpan routed to AppLinkHelper, with a
 * link icon in front when needed. findUrlSuffix pulls a file extension out of a URL.
 */
package com.elnorio.app.ktx

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnorio.app.R
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.universalib.utils.CenterAlignImageSpan
import com.pelvovel.universalib.view.widget.LinkUrlSpan
import java.util.regex.Pattern

const val ContentPattern: String =
    "((www|wap)\\.)([\\w-&&[^\\u0391-\\uFFE5]]+\\.)([\\w-?%&=&&[^\\u0391-\\uFFE5]])+"

/**
 * Matches URLs that have a scheme and a domain or dotted IPv4 host, plus an optional port and
 * path. It is passed with an empty prefix.
 */
const val ContentPatternV1: String =
    "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&=%_\\./-~-]*)?"

/**
 *  * 根据文本Linkify处理拿到URLSpan 处理链接跳转
 * @param span 需要处理的文本
 */
@SuppressLint("UseKtx")
fun TextView.linkByUrlWithSpan(
    span: Spanned,
    canClick: Boolean = true,
    needLinkDrawable: Boolean = true
) {
    val linkBuilder = SpannableStringBuilder(span)
    movementMethod = LinkMovementMethod.getInstance()
    Linkify.addLinks(linkBuilder, Pattern.compile(ContentPattern, Pattern.CASE_INSENSITIVE), "http://")
    Linkify.addLinks(linkBuilder, Pattern.compile(ContentPatternV1, Pattern.CASE_INSENSITIVE), "")
    val linkInfos = linkBuilder.getSpans(0, span.length, URLSpan::class.java)
    // If an index goes out of range, setText is skipped and the view keeps its previous text.
    try {
        for (span in linkInfos) {
            // Positions are read inside the loop, so the spaces inserted for earlier links are
            // already counted.
            val start = linkBuilder.getSpanStart(span)
            val end = linkBuilder.getSpanEnd(span)
            linkBuilder.removeSpan(span)
            val url = span.url
            val myUrlSpan = LinkUrlSpan(url, context, canClick)
            myUrlSpan.onUrlClick = { AppLinkHelper.instance.receiveAppLink(context, it) }
            linkBuilder.setSpan(myUrlSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // An INCLUSIVE_EXCLUSIVE span grows to take in text inserted at its start, so both
            // spaces join the link. The icon placed on the first space is therefore clickable too.
            linkBuilder.insert(start, "  ")
            if (needLinkDrawable) {
                val linkDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_text_link)!!
                linkDrawable.setBounds(0, 0, linkDrawable.intrinsicWidth, linkDrawable.intrinsicHeight)
                linkBuilder.setSpan(CenterAlignImageSpan(linkDrawable), start, start + 1, 0)
            }
        }
        setText(linkBuilder)
    } catch (ignore: IndexOutOfBoundsException) {
    }

}

/**
 * 取URL路径最后一段的后缀名，无法识别时返回“?”
 */
fun String.findUrlSuffix(): String {
    var url = "?"
    return if (this.contains("http") || this.contains("https")) {
        if (this.contains("?")) {
            val baseUlr = this.substring(0, this.indexOf("?"))
            val str = baseUlr.substring(baseUlr.lastIndexOf("/") + 1, baseUlr.length)
                .split("\\.".toRegex()).toTypedArray()
            if (str.isEmpty()) "?" else str[str.size - 1]
        } else {
            val str = this.substring(
                this.lastIndexOf("/") + 1, this.length
            ).split("\\.".toRegex()).toTypedArray()
            if (str.isEmpty()) "?" else str[str.size - 1]
        }
    } else url
}
