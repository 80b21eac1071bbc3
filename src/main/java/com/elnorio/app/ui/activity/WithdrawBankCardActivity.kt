/*
 * Collects bank card, account holder, bank, phone and SMS code input for a withdrawal of the
 * amount passed in the launching intent, then submits it. Each field is a Compose MutableState
 * held on the activity, so composables read it and their text fields write it directly. Tapping
 * the code button calls sendPhoneCode, and a successful send starts the 60-second countdown that
 * swaps the button for a timer. Submit runs checkInput first, then sends every field in one
 * request, and on success opens the result screen and finishes this activity.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.compose.ToolBar
import com.elnorio.app.ui.dialog.CountryCodeChooseDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.standard.BaseB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WithdrawBankCardActivity : BaseViewActivity() {
    /**
     * Read once in beforeViewAttach from the "price" extra, 0 when absent, and sent unchanged as
     * "num" in submit.
     */
    private var price = 0
    private val bankCardNumInput = mutableStateOf("")
    private val realNameInput = mutableStateOf("")
    private val bankInput = mutableStateOf("")
    private val phoneInput = mutableStateOf("")
    private val phoneCodeInput = mutableStateOf("")
    /**
     * Holds the prefix with its leading sign; both requests strip the first character, so "+86" is
     * sent as "86".
     */
    val countryCode = mutableStateOf("+86")
    /**
     * Seconds left before another code may be requested; any value above 0 shows the timer box
     * instead of the clickable button.
     */
    private val countDownTime = mutableStateOf(0)
    /**
     * The dialog's selection is written into the given state, which recomposes the prefix Text
     * that reads countryCode.
     */
    private fun showChooseCountryCodeDialog(state:MutableState<String>) {
        val dialog=CountryCodeChooseDialog().apply {
            onSelectListener = {
                state.value=it
            }
        }
        dialog.showWithRequest(this)

    }


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        price = intent.getIntExtra("price", 0)

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(currentActivity, R.color.white)
    }

    /**
     * Only checks that the phone field is non-empty; the countdown starts only inside onSucceed,
     * so a failed send leaves the button clickable.
     */
    fun sendPhoneCode() {
        if (phoneInput.value == "") {
            toast(this, "请输入手机号码")
            return
        }
        RepositoryFactory.remote().account()
            .sendPhoneCodeWithWithdraw(
                RequestBodyHelper()
                    .addRaw("mobile", phoneInput.value)
                    .addRaw("mobilePrefix",countryCode.value.substring(1) )
                    .builder()
            )
            .subscribe(object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {
                    //开始倒计时
                    startCountDown()
                    return true
                }
            })
    }

    /**
     * Runs on lifecycleScope, so the loop stops when the activity is destroyed. The value is set
     * to 60 and decremented before each one-second delay, so the timer shows 59s down to 1s; when
     * it reaches 0 the button returns at once, and the loop exits after its last delay.
     */
    fun startCountDown() {
        lifecycleScope.launch(Dispatchers.Main) {
            countDownTime.value = 60
            while (countDownTime.value > 0) {
                countDownTime.value--
                delay(1000)
            }
        }
    }

    /**
     * Nothing is sent unless every field passes checkInput; "num" carries the intent price, not a
     * typed amount.
     */
    fun submit() {
        if (!checkInput()) {
            return
        }
        // The prefix goes under "countryCode" here, while sendPhoneCode uses "mobilePrefix" for
        // the same value.
        RepositoryFactory.remote().account()
            .withdrawByBankcard(
                RequestBodyHelper()
                    .addRaw("num", price)
                    .addRaw("tel", phoneInput.value)
                    .addRaw("countryCode",countryCode.value.substring(1) )
                    .addRaw("account", bankCardNumInput.value)
                    .addRaw("accountName", realNameInput.value)
                    .addRaw("bankAddr", bankInput.value)
                    .addRaw("code", phoneCodeInput.value)
                    .builder()
            )
            .subscribe(object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {

                    // On success opens the result screen with true, then finish removes this form
                    // from the back stack.
                    UIHelper.gotoWithDrawResultActivity(this@WithdrawBankCardActivity,true)
                    finish()
                    return true
                }
            })
    }

    /**
     * Stops at the first empty field in form order and toasts its message, so only one problem is
     * reported per tap. Only exact emptiness is checked, so a field holding just spaces passes.
     */
    private fun checkInput(): Boolean {
        if (bankCardNumInput.value == "") {
            toast(this, "请输入银行卡账号")
            return false
        }
        if (realNameInput.value == "") {
            toast(this, "请输入账号持有人姓名")
            return false
        }
        if (bankInput.value == "") {
            toast(this, "请输入开户行")
            return false
        }
        if (phoneInput.value == "") {
            toast(this, "请输入手机号码")
            return false
        }
        if (phoneCodeInput.value == "") {
            toast(this, "请输入手机验证码")
            return false
        }
        return true
    }

    override fun setContentView() {
        setContent {
            // The top padding of 24.dp is applied inside the white background.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(top = 24.dp)
            ) {
                ToolBar("输入银行卡")
                // The scrollable form and the submit button share this Box. The button is aligned
                // to the bottom over the form rather than placed after it, so it stays fixed while
                // the fields scroll.
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())) {

                        // Only the card number field asks for a numeric keyboard.
                        InputWithBg(bankCardNumInput, "请输入银行账号", true)
                        InputWithBg(realNameInput, "请输入账号持有人真实姓名")
                        InputWithBg(bankInput, "请输入开户行，如：工商银行中山港口裕港支行")

                        // Phone row built by hand rather than with InputWithBg, so the prefix
                        // selector can sit inside the same grey background as the number field.
                        Row(modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, top = 10.dp)
                            .height(45.dp)
                            .background(Color(0xffF5F5F5), RoundedCornerShape(4.dp))
                            .padding(horizontal = 12.dp)
                            , verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The whole prefix and arrow area is the tap target that opens the
                            // country code dialog.
                            Row(
                                modifier = Modifier.setClick {
                                    showChooseCountryCodeDialog(countryCode)
                                },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = countryCode.value,
                                    color = Color(0xff333333),
                                    fontSize = 14.sp
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.arrowdown),
                                    contentDescription = null,
                                    modifier = Modifier.padding(start = 4.dp, end = 10.dp)
                                )
                            }
                            CustomInput(phoneInput, "请输入手机号码")
                        }

                        Row (modifier = Modifier
                            .fillMaxWidth()
                            ,verticalAlignment = Alignment.Top) {
                            // The weight lets the code field take the width left after the fixed
                            // 100.dp button. It works because InputWithBg applies the passed
                            // modifier before its own padding.
                            InputWithBg(phoneCodeInput, "输入验证码", modifier = Modifier.weight(1f))
                            // Reading countDownTime here makes the row recompose every second
                            // while the countdown runs. The timer box has no click handler, so a
                            // new code cannot be requested until it reaches 0.
                            if (countDownTime.value > 0) {
                                Box(
                                    modifier = Modifier
                                        .padding(top = 10.dp, end = 16.dp)
                                        .size(100.dp, 45.dp)
                                        .border(1.dp, Color(0xffE35C3A), RoundedCornerShape(4.dp)),
                                    contentAlignment = Alignment.Center
                                ) {

                                    Text(
                                        text = "${countDownTime.value}s",
                                        color = Color(0xff333333),
                                        fontSize = 12.sp
                                    )
                                }
                            }else{
                                Box(
                                    modifier = Modifier
                                        .padding(top = 10.dp, end = 16.dp)
                                        .size(100.dp, 45.dp)
                                        .background(Color(0xffE35C3A), RoundedCornerShape(4.dp))
                                        .setClick {
                                            sendPhoneCode()
                                        },
                                    contentAlignment = Alignment.Center
                                ) {

                                    Text(text = "获取验证码", color = Color.White, fontSize = 12.sp)
                                }
                            }
                        }
                    }


                    // Tapping this calls submit on every tap.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                            .fillMaxWidth()
                            .height(48.dp)
                            .background(Color(0xffE35C3A), RoundedCornerShape(4.dp))
                            .setClick {
                                submit()
                            },
                        contentAlignment = Alignment.Center
                    ) {

                        Text(text = "提交", color = Color.White, fontSize = 16.sp)
                    }
                }
            }

        }
    }

    /**
     * Wraps CustomInput in the shared grey rounded field style. The caller's modifier comes first
     * in the chain, so weight and similar modifiers act on the outer size, and the padding stays
     * inside it.
     */
    @Composable
    private fun InputWithBg(
        input: MutableState<String>,
        hint: String,
        onlyNumber: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        Box(
            modifier = modifier
                .padding(start = 16.dp, end = 16.dp, top = 10.dp)
                .height(45.dp)
                .background(Color(0xffF5F5F5), RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart

        ) {
            CustomInput(input, hint, onlyNumber)
        }
    }

    /**
     * The hint is drawn under the text field in the same Box and only while the value is empty, so
     * it disappears on the first typed character. onlyNumber changes only the keyboard type;
     * onValueChange stores whatever text arrives, unfiltered.
     */
    @Composable
    private fun CustomInput(input: MutableState<String>, hint: String, onlyNumber: Boolean = false) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            if (input.value.isEmpty()) {
                Text(
                    text = hint,
                    color = Color(0xff999999),
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            BasicTextField(
                value = input.value,
                onValueChange = {
                    input.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color(0xff333333), fontSize = 14.sp),
                keyboardOptions = if (onlyNumber) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default
            )
        }
    }

    /**
     * Returns 0; the screen's content comes from the Compose tree set in setContentView.
     */
    override fun getLayoutResID(): Int {
        return 0
    }
}
