/*
 * A base for clickable text spans that paint their text in colorDye with no underline; subclasses
 * must implement onClick.
 */
package com.pelvovel.universalib.ktx

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class BaseClickSpan(var colorDye: Int) :
    ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        //去掉链接的下划线
        ds.color = colorDye
        ds.isUnderlineText = false
    }
}
