/*
 * View helpers for visibility, throttled clicks, layout size, snapshots and the soft keyboard.
 */
package com.pelvovel.universalib.ktx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 防重复点击的间隔(ms)
 */
private const val CLICK_INTERVAL = 500L

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 隐藏(GONE)传入的所有View
 */
@Suppress("UNUSED_PARAMETER")
fun hideAllViews(context: Context, vararg views: View) {
    views.forEach { it.gone() }
}

/**
 * 防重复点击：[CLICK_INTERVAL]内的再次点击被忽略
 */
fun View.setOnClickListenerPro(l: (View) -> Unit) {
    // Held by this listener alone, so each view and each call throttles separately; ignored clicks
    // do not update it.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Example: clicks at t, t+300 and t+600 ms run the first and third. The first click passes
        // because the start value 0 lies far in the past.
        if (now - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = now
            l(it)
        }
    }
}

fun View.setOnClickListenerProV2(l: View.OnClickListener) = setOnClickListenerPro { l.onClick(it) }

/**
 * 修改View的宽度(px)
 */
fun View.setWidth(width: Int) {
    // A view without layout params gets new ones with WRAP_CONTENT height; existing params keep
    // their type and other fields.
    val lp = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.width = width
    layoutParams = lp
}

/**
 * 修改View的宽高(px)，保留原有LayoutParams的其它属性(如margin)
 */
fun View.setViewLayoutParams(width: Int, height: Int) {
    val lp = layoutParams ?: ViewGroup.LayoutParams(width, height)
    lp.width = width
    lp.height = height
    layoutParams = lp
}

@JvmName("setViewLayoutParamsOf")
fun setViewLayoutParams(view: View, width: Int, height: Int) = view.setViewLayoutParams(width, height)

/**
 * 将View当前的显示内容截成Bitmap
 */
fun View.screenShot(onDone: (Bitmap) -> Unit) {
    // Uses the current width and height, so the view must already be laid out; createBitmap
    // rejects a zero size.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    onDone(bitmap)
}

fun EditText.hideKeyBoard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * 获取焦点并弹出软键盘（post到View的消息队列，View尚未attach时也能生效）
 */
fun EditText.showKeyBoard() {
    requestFocus()
    post {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
