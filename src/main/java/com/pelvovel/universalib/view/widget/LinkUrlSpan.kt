/*
 * A URLSpan that draws links without an underline in a fixed color, and that can send clicks to a
 * caller-supplied handler or block them through canClick.
 */
package com.pelvovel.universalib.view.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

/**
 * Description: 继承自URLSpan的自定义Span：自定义SpannableString中URL的颜色，自定义链接的点击事件
 *
 */
class LinkUrlSpan(url: String, var context: Context, var canClick: Boolean) : URLSpan(url) {
    var url = ""

    //LinkUrlSpan自己重写的点击事件
    var onUrlClick: (((url: String) -> Unit))? = null

    init {
        this.url = url
    }

    /**
     * 去掉下划线并设置链接颜色
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        // super is not called, so the text view's own link color is never applied; only these two
        // settings take effect.
        ds.color = -0xa8946b
    }

    /**
     * 重写URLSpan的点击事件：外界传入了点击事件时回调并清除焦点，否则走URLSpan默认逻辑
     */
    override fun onClick(widget: View) {
        if (canClick) {
            // With a handler set, the let block yields Unit, which is not null, so the elvis
            // branch runs only when onUrlClick is null; when canClick is false, nothing happens at
            // all.
            onUrlClick?.let {
                //如果是由外界传入的监听事件
                it(url)
                //清除焦点
                widget.clearFocus()
            } ?: super.onClick(widget)
        }
    }
}
