/*
 * Robolectric tests that drive the app's account screens through an AppHost. Each test taps and
 * types by view id, then checks the toast, the current activity, UserCenter's login state and the
 * records kept by the host's server. Navigation helpers reach the login screen or account
 * management. Reading helpers fetch the captcha and SMS codes the server issued, so a test can
 * type real codes or deliberately wrong ones. Each test gets a new host, because JUnit builds a
 * new instance for every test method, and closes it afterwards.
 */
package com.elnorio.app

import android.view.View
import android.widget.TextView
import com.elnorio.app.host.AppHost
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.ui.activity.AccountSecurityActivity
import com.elnorio.app.ui.activity.BindPhoneActivity
import com.elnorio.app.ui.activity.BindPhoneDetailActivity
import com.elnorio.app.ui.activity.DeleteAccountActivity
import com.elnorio.app.ui.activity.ForgetPwdFirstActivity
import com.elnorio.app.ui.activity.ForgetPwdNextActivity
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.RegisterActivity
import com.wx.wheelview.widget.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in, register and bind a phone, reset the password, bind or view the phone, apply for deletion, log out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launcher → skip the splash ad → Main → Mine. */
    private fun toMine() {
        host.toMain()
        host.tap("id:tvMe")
    }

    /** Mine → header card → login screen. */
    private fun toLogin() {
        toMine()
        host.tap("id:cl_mine")
        // Fails right here if the header card didn't lead to the login screen, rather than later
        // on an unrelated field.
        assertTrue(host.current is LoginActivity)
    }

    /** Logs in from the start, then Main → Mine → Settings → Account management. */
    private fun toAccountSecurity(account: String = "zhangsan") {
        host.launch()
        host.tap("id:tv_jump_out")
        // Logs in through host.login, then dismisses any dialogs still showing before tapping the
        // Mine tab.
        host.login(account)
        host.dismissDialogs()
        host.tap("id:tvMe")
        host.tap("id:tv_setting")
        host.tap("id:cl_account_security")
        assertTrue(host.current is AccountSecurityActivity)
    }

    /** The code drawn into the captcha image the screen loaded (the image loads in the background). */
    private fun captcha(): String {
        // Polls up to 100 times, sleeping 50 ms of real time and idling the host between checks,
        // so it sleeps up to about 5 seconds in all before failing; it returns the newest code
        // recorded.
        repeat(100) {
            if (host.server.captchaCodes.isNotEmpty()) return host.server.captchaCodes.last()
            Thread.sleep(50)
            host.idle(50)
        }
        throw AssertionError("no captcha image was loaded")
    }

    /**
     * Takes the newest code sent to that number and throws NoSuchElementException if none was
     * sent.
     */
    private fun sms(mobile: String) = host.server.smsCodes.last { it.mobile == mobile }.code

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * The server's stored user record for that account; tests also edit it directly to seed state.
     * Throws if no user matches.
     */
    private fun user(account: String) = host.server.store.list("users").first { it.get("account")?.asString == account }

    /** Fills phone and captcha, asks for the SMS code and types it in, on a bind or reset screen, as the user reads them. */
    private fun verifyPhone(mobile: String) {
        // Phone and captcha must be filled before the send tap, which requests the SMS code; the
        // code field is filled only after that tap.
        host.type("id:et_phone", mobile)
        host.type("id:et_image_code", "{captcha}")
        host.tap("id:tv_send_code")
        host.type("id:et_phone_code", "{sms}")
    }

    @Test
    fun logInFromTheMineTab() {
        toLogin()
        host.type("id:et_username", "zhangsan")
        host.type("id:edt_pwd_by_account", "123456")
        // Login returns to MainActivity rather than the Mine tab, so the tab is tapped again to
        // see the account's name.
        host.tap("id:tv_login_by_account")
        assertEquals("登录成功", toast())
        assertTrue(host.current is MainActivity)
        assertTrue(UserCenter.isLogin())
        host.dismissDialogs()
        host.tap("id:tvMe")
        assertTrue(host.screen(), host.texts().contains("张三"))
    }

    @Test
    fun loginRefusesAWrongPasswordAnEmptyFieldAndAnUnacceptedAgreement() {
        toLogin()
        host.type("id:et_username", "zhangsan")
        // With only the account filled, the login button stays disabled.
        assertFalse(host.find("id:tv_login_by_account")!!.isEnabled)
        host.type("id:edt_pwd_by_account", "wrong")
        host.tap("id:tv_login_by_account")
        assertEquals("账号或密码错误", toast())
        assertTrue(host.current is LoginActivity)
        assertFalse(UserCenter.isLogin())

        host.type("id:edt_pwd_by_account", "123456")
        // This tap turns the agreement off: the login below is refused for the agreement, so the
        // box started out checked.
        host.tap("id:pCheckBox")
        // Counting login POSTs before and after shows the refusal happens without sending a
        // request.
        val sent = host.server.requests.count { it == "POST /api/mobile/logins" }
        host.tap("id:tv_login_by_account")
        assertEquals("请先同意相关协议", toast())
        assertEquals(sent, host.server.requests.count { it == "POST /api/mobile/logins" })
        assertFalse(UserCenter.isLogin())
        // the phone form asks for the same agreement
        host.tap("id:tv_to_login_by_phone")
        host.type("id:et_phone", "13800000003")
        host.type("id:edt_pwd_by_phone", "123456")
        host.tap("id:tv_login_by_phone")
        assertEquals("请先同意相关协议", toast())
        assertFalse(UserCenter.isLogin())
    }

    @Test
    fun phoneLoginTakesTheCountryCodeFromTheServersList() {
        toLogin()
        host.tap("id:tv_to_login_by_phone")
        host.tap("id:tv_country_code")
        // Dialogs showing at this point, kept so the check after confirm can see that they all
        // closed.
        val dialog = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertTrue((host.find("id:view_wheel") as WheelView<*>).wheelData.contains("855 柬埔寨"))
        // Confirming without turning the wheel keeps the initial entry, which fills in +86.
        host.tap("id:tv_confirm")
        assertEquals("+86", (host.find("id:tv_country_code") as TextView).text.toString())
        assertTrue(dialog.none { it.isShowing })
        host.type("id:et_phone", "13800000003")
        host.type("id:edt_pwd_by_phone", "123456")
        host.tap("id:tv_login_by_phone")
        assertTrue(host.current is MainActivity)
        assertEquals("lisi", UserCenter.getUser()!!.account)
    }

    @Test
    fun registerThenBindAPhoneWithTheIssuedCodes() {
        toLogin()
        host.tap("id:tv_register")
        assertTrue(host.current is RegisterActivity)
        host.type("id:et_account", "wanglei")
        host.type("id:et_pwd", "abc123")
        host.type("id:et_pwd_confirm", "abc123")
        // A valid registration opens phone binding next.
        host.tap("id:tv_register")
        assertTrue(host.current is BindPhoneActivity)
        verifyPhone("13900000009")
        // The bind screen reuses the tv_register id for its submit button; a successful bind
        // returns to the login screen, still logged out.
        host.tap("id:tv_register")
        assertTrue(host.current is LoginActivity)
        assertEquals("13900000009", user("wanglei").get("mobile").asString)
        assertFalse(UserCenter.isLogin())
    }

    @Test
    fun registrationAndBindingRefuseMismatchedPasswordsATakenAccountAndWrongCodes() {
        toLogin()
        host.tap("id:tv_register")
        host.type("id:et_account", "wanglei")
        host.type("id:et_pwd", "abc123")
        host.type("id:et_pwd_confirm", "abc124")
        host.tap("id:tv_register")
        assertEquals("两次输入的密码不一致", toast())
        // Only the account and the confirmation change; et_pwd still holds abc123, so the taken
        // account is the only thing left to refuse.
        host.type("id:et_account", "lisi")
        host.type("id:et_pwd_confirm", "abc123")
        host.tap("id:tv_register")
        assertEquals("账号已存在", toast())
        assertTrue(host.current is RegisterActivity)

        // With a free account again, registration passes and the bind screen opens.
        host.type("id:et_account", "wanglei")
        host.tap("id:tv_register")
        host.type("id:et_phone", "13900000009")
        // Appending a character makes the captcha wrong, and no SMS is sent for it.
        host.type("id:et_image_code", captcha() + "0")
        host.tap("id:tv_send_code")
        assertEquals("图形验证码错误", toast())
        assertTrue(host.server.smsCodes.isEmpty())
        host.type("id:et_image_code", captcha())
        host.tap("id:tv_send_code")
        // Picks whichever of two fixed codes differs from the issued one, so the code typed is
        // always wrong.
        host.type("id:et_phone_code", "000000".takeIf { it != sms("13900000009") } ?: "111111")
        host.tap("id:tv_register")
        assertEquals("短信验证码错误", toast())
        assertTrue(host.current is BindPhoneActivity)
        // The failed bind leaves the new user without a mobile field.
        assertFalse(user("wanglei").has("mobile"))
    }

    @Test
    fun resetAForgottenPasswordThenLogInWithTheNewOne() {
        toLogin()
        host.tap("id:tv_forget_pwd")
        assertTrue(host.current is ForgetPwdFirstActivity)
        // This is the number the phone-login test signs into lisi with, so this flow resets lisi's
        // password.
        verifyPhone("13800000003")
        host.tap("id:tv_register")
        assertTrue(host.current is ForgetPwdNextActivity)
        host.type("id:et_pwd", "654321")
        host.type("id:et_pwd_confirm", "654321")
        host.tap("id:tv_confirm")
        assertEquals("修改密码成功", toast())
        assertTrue(host.current is LoginActivity)
        host.type("id:et_username", "lisi")
        host.type("id:edt_pwd_by_account", "654321")
        host.tap("id:tv_login_by_account")
        // Success with 654321 shows the new password took effect.
        assertTrue(UserCenter.isLogin())
    }

    @Test
    fun passwordResetRefusesAWrongSmsCodeAndPasswordsThatDiffer() {
        toLogin()
        host.tap("id:tv_forget_pwd")
        verifyPhone("13800000003")
        val code = sms("13800000003")
        // Overwrites the code that verifyPhone typed with one that differs from the issued code in
        // either case.
        host.type("id:et_phone_code", if (code == "123456") "654321" else "123456")
        host.tap("id:tv_register")
        assertEquals("短信验证码错误", toast())
        assertTrue(host.current is ForgetPwdFirstActivity)

        // With the right code, the first step passes to the new-password screen.
        host.type("id:et_phone_code", code)
        host.tap("id:tv_register")
        host.type("id:et_pwd", "654321")
        host.type("id:et_pwd_confirm", "654320")
        host.tap("id:tv_confirm")
        assertEquals("两次输入的密码不一致", toast())
        assertTrue(host.current is ForgetPwdNextActivity)
        // Mismatched passwords are refused before any request, so the stored password stays at the
        // seeded 123456.
        assertFalse(host.server.requests.contains("POST /api/login/password/forget/step2"))
        assertEquals("123456", user("lisi").get("password").asString)
    }

    @Test
    fun bindAPhoneFromAccountManagementThenViewIt() {
        // Removing the seeded mobile before login makes the account unbound, so the row opens
        // binding instead of the details.
        user("lisi").remove("mobile")
        toAccountSecurity("lisi")
        host.tap("id:cl_bind_phone")
        assertTrue(host.current is BindPhoneActivity)
        verifyPhone("13900000011")
        host.tap("id:tv_register")
        assertTrue(host.current is AccountSecurityActivity)
        // The local user's mobileStatus reads 1 right after the bind, in the same session.
        assertEquals(1, UserCenter.getUser()!!.mobileStatus)
        assertEquals("13900000011", user("lisi").get("mobile").asString)
        // Tapped again once bound, the same row opens the detail screen instead.
        host.tap("id:cl_bind_phone")
        assertTrue(host.current is BindPhoneDetailActivity)
        assertTrue(host.texts().contains("13900000011"))
    }

    @Test
    fun applyForAccountDeletion() {
        // Uses the default zhangsan account, which starts with no pending application.
        toAccountSecurity()
        assertEquals("立即申请", (host.find("id:delAccountText") as TextView).text.toString())
        host.tap("id:delAccount")
        assertTrue(host.current is DeleteAccountActivity)
        assertTrue(host.texts().contains("注销申请提交后，将在7个工作日内审核。"))
        host.tap("id:submitButton")
        // Submit, then done, which together send the application.
        host.tap("id:doneButton")
        assertEquals("提交成功", toast())
        assertTrue(host.current is AccountSecurityActivity)
        assertEquals("申请审核中", (host.find("id:delAccountText") as TextView).text.toString())
        assertEquals(1, user("zhangsan").get("cancelApply").asInt)
        // a pending application only shows a toast
        host.tap("id:delAccount")
        assertEquals("申请审核中", toast())
        assertTrue(host.current is AccountSecurityActivity)
    }

    @Test
    fun thePendingDeletionStateFollowsTheAccountThatLogsIn() {
        // Seeding cancelApply before launch makes the pending label show for that account.
        user("zhangsan").addProperty("cancelApply", 1)
        toAccountSecurity("zhangsan")
        assertEquals("申请审核中", (host.find("id:delAccountText") as TextView).text.toString())
        // Switching to lisi in the same run must reset the label, so the state isn't carried from
        // one account to the next.
        host.login("lisi")
        host.dismissDialogs()
        host.tap("id:tvMe")
        host.tap("id:tv_setting")
        host.tap("id:cl_account_security")
        assertEquals("立即申请", (host.find("id:delAccountText") as TextView).text.toString())
    }

    @Test
    fun logOutFromSettings() {
        host.launch()
        host.tap("id:tv_jump_out")
        host.login()
        host.dismissDialogs()
        host.tap("id:tvMe")
        host.tap("id:tv_setting")
        host.tap("id:btn_logout")
        // Logging out lands on MainActivity with the Mine header card visible again, and the
        // Discover tab then asks for a login.
        assertTrue(host.current is MainActivity)
        assertFalse(UserCenter.isLogin())
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.cl_mine).visibility)
        host.tap("id:tvDiscover")
        assertTrue(host.current is LoginActivity)
    }
}
