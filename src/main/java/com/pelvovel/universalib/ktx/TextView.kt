/*
 * Text access, input-guard, span and drawable helpers for TextView and EditText, with @JvmName
 * twins for Java where a getter would clash.
 */
package com.pelvovel.universalib.ktx

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.pelvovel.universalib.interfaces.MyTextWatcher

/**
 * TextView/EditText 的文本内容
 */
val TextView.textStr: String
    get() = text.toString()

/**
 * The extension property's getter already compiles to a static getTextStr(TextView), so this
 * function needs another JVM name.
 */
@JvmName("textStrOf")
fun TextView.getTextStr(): String = textStr

/**
 * EditText 的输入内容
 */
val EditText.content: String
    get() = text.toString()

@JvmName("contentOf")
fun EditText.getContent(): String = content

fun EditText.clearContent() {
    setText("")
}

/**
 * 光标移到文字末尾
 */
fun EditText.setSelectionEnd() = setSelection(text.length)

/**
 * 输入守卫：所有输入框都不为空时按钮才可用，任一为空则不可用
 */
fun View.addGuard(vararg editTexts: EditText) {
    // Empty text in any field disables the view; with no fields passed, all is true and the view
    // is enabled.
    val check = { isEnabled = editTexts.all { it.text.isNotEmpty() } }
    editTexts.forEach {
        it.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                check()
            }
        })
    }
    // Runs once now, so the state is right before anything is typed.
    check()
}

/**
 * 追加一段带前景色的文字
 */
fun SpannableStringBuilder.appendColorSpan(text: CharSequence, @ColorInt color: Int): SpannableStringBuilder {
    // Taken before append, so the span covers exactly the new text: with length 5, appending abc
    // spans 5 to 8.
    val start = length
    append(text)
    setSpan(ForegroundColorSpan(color), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun TextView.setLeftDrawable(@DrawableRes res: Int) {
    setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
}

fun TextView.setTopDrawable(@DrawableRes res: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0)
}
