/*
 * Collects the six-character code sent to a phone number and binds that number to the account. The
 * number arrives as an intent extra, and the prefix is read from the intent each time it is
 * needed. A hidden EditText drives six cells built in code: every text change copies its
 * characters into the cells and clears the rest. Reaching six characters submits the bind. Success
 * saves the number on the stored user, returns RESULT_OK to BindPhoneFirstActivity and finishes.
 * The resend countdown starts when the views are built and restarts after each successful resend.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.gadget.SMSCountDownTimer
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.dip2px

class BindPhoneNextActivity : BaseViewActivity() {

    /**
     * Created in initView just before the first startCountTime. Calling startCountTime before
     * initView would throw, because the lateinit property is still unset.
     */
    private lateinit var smsCounter: SMSCountDownTimer

    private var mobile = ""

    override fun getLayoutResID(): Int = R.layout.activity_bind_phone_next

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing extra leaves the number empty. The value feeds the label, both requests and
        // the saved user.
        mobile = intent.getStringExtra("mobile") ?: ""
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()


    }

    private fun initView() {

        findViewById<TextView>(R.id.tv_send_phone).text = "已发送至手机 $mobile"

        // Six cells match the length check that triggers submit below.
        for (index in 0 until 6) {
            findViewById<LinearLayout>(R.id.ll_phone_code).addView(addCodeView(index))
        }

        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : MyTextWatcher() {
            // For example, the text "123" writes 1, 2 and 3 into cells 0 to 2, and the clearing
            // loop below empties cells 3 to 5. Deleting characters therefore blanks the trailing
            // cells.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var len = s!!.length
                if (len > 0) {
                    for (index in 0 until len) {
                        (findViewById<LinearLayout>(R.id.ll_phone_code).getChildAt(index) as TextView).text =
                            s[index].toString()
                    }
                }
                len = s.length

                val childCount = findViewById<LinearLayout>(R.id.ll_phone_code).childCount
                if (len < childCount) {
                    for (index in len until childCount) {
                        (findViewById<LinearLayout>(R.id.ll_phone_code).getChildAt(index) as TextView).text =
                            ""
                    }
                }
                // Submits whenever the text reaches exactly six characters. Deleting a character
                // and typing it again sends another bind request.
                if (s.length == 6) {
                    submit(s.toString(), intent.getStringExtra("mobilePrefix") ?: "")
                }
            }
        })

        findViewById<TextView>(R.id.tv_resend_code).setOnClickListener {
            sendPhoneCode(intent.getStringExtra("mobilePrefix") ?: "")
        }

        smsCounter = SMSCountDownTimer(findViewById<TextView>(R.id.tv_resend_code))

        startCountTime()
    }

    /**
     * Width 1 with weight 1f lets the six cells share the row equally. Every cell but the first
     * gets an 8dp left margin as a gap.
     */
    private fun addCodeView(index: Int): TextView {
        val textView = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 24f
            setTextColor(0xFF2C2D31.toInt())
            background = GradientDrawable().apply {
                setColor(0xFFF4F6F7.toInt())
                setStroke(dip2px(0.5f), 0xFFDEDEDE.toInt())
                cornerRadius = dip2px(6f).toFloat()
            }
            layoutParams = LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                .apply {
                    if (index != 0) {
                        setMargins(dip2px(8f), 0, 0, 0)
                    }
                }

            // make each code cell square once its width is known
            post {
                // post runs after layout, when width is known. Changing height on the same params
                // object does not re-measure by itself, but assigning layoutParams back to the
                // view requests a new layout.
                val params = layoutParams
                layoutParams.height = width
                layoutParams = params
            }
        }

        return textView
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)


        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Restarts the countdown on the resend button.
     */
    fun startCountTime() {
        smsCounter.startCountTime()
    }


    /**
     * Resends to the same stored number. The countdown restarts only when the request succeeds, so
     * a failed resend leaves the button as it was.
     */
    private fun sendPhoneCode(mobilePrefix: String) {

        val requestBody = RequestBodyHelper().addRaw("mobile", mobile)
            .addRaw("mobilePrefix",  mobilePrefix).builder()

        RepositoryFactory.remote().account().sendbindPhonePhoneCode(requestBody)
            .subscribe(object : OnRequestObserver<String>(this@BindPhoneNextActivity) {
                override fun onSucceed(t: String?): Boolean {
                    startCountTime()
                    return true
                }
            })
    }

    /**
     * Sends the number, the entered code and the prefix together, so the server checks the code
     * against the same number it was sent to.
     */
    private fun submit(code: String,mobilePrefix: String) {
        val requestBody =
            RequestBodyHelper().addRaw("mobile", mobile)
                .addRaw("code", code)
                .addRaw("mobilePrefix",  mobilePrefix).builder()
        RepositoryFactory.remote().account().bindPhone(requestBody)
            .subscribe(object : OnRequestObserver<String>(this@BindPhoneNextActivity) {
                override fun onSucceed(t: String?): Boolean {
                    bindPhoneSuccess()
                    return true
                }
            })

    }

    /**
     * Inside the saveUser lambda, mobile refers to the user's own field, so the activity's number
     * is read through this@BindPhoneNextActivity.
     */
    internal fun bindPhoneSuccess() {
        UserCenter.saveUser {
            mobileStatus = 1
            mobile = this@BindPhoneNextActivity.mobile
        }

        // BindPhoneFirstActivity treats this result as a completed bind.
        setResult(Activity.RESULT_OK)

        finish()
    }
}
