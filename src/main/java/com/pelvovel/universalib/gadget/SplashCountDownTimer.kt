/*
 * Counts down three seconds on a skip label and calls the listener set by setOnTimeIsUpListener
 * when the count finishes.
 */
package com.pelvovel.universalib.gadget

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 开屏广告倒计时：在跳过按钮上显示剩余秒数，时间到时回调
 */
class SplashCountDownTimer(private val textView: TextView) {

    private var onTimeIsUp: (() -> Unit)? = null

    private val timer = object : CountDownTimer(3_000L, 1_000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounded up, so the label starts at 跳过 3s.
            textView.text = "跳过 ${(millisUntilFinished + 999) / 1000}s"
        }

        override fun onFinish() {
            // Null-safe: with no listener set, finishing does nothing.
            onTimeIsUp?.invoke()
        }
    }

    fun startCountTime() {
        timer.start()
    }

    /**
     * 结束倒计时，之后不会再回调时间到
     */
    fun endCountTime() {
        timer.cancel()
    }

    fun setOnTimeIsUpListener(listener: () -> Unit) {
        onTimeIsUp = listener
    }
}
