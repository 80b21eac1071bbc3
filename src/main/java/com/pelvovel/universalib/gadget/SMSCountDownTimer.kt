/*
 * Disables a TextView for 60 seconds and shows the seconds left on it, then restores the text
 * captured at construction and re-enables it when time runs out.
 */
package com.pelvovel.universalib.gadget

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 短信验证码倒计时：60秒内按钮不可点击并显示剩余秒数，结束后恢复原文字
 */
class SMSCountDownTimer(private val textView: TextView) {

    /**
     * 创建时的文字（如“获取验证码”），倒计时结束后恢复
     */
    private val originText: CharSequence = textView.text

    private val timer = object : CountDownTimer(60_000L, 1_000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds up: 59_990 ms left gives 60, so the count starts at 60 instead of 59.
            textView.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
        }

        override fun onFinish() {
            textView.text = originText
            textView.isEnabled = true
        }
    }

    fun startCountTime() {
        textView.isEnabled = false
        timer.cancel()
        timer.start()
    }
}
