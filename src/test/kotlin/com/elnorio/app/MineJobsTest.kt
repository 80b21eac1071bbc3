/*
 * Robolectric tests cover the Mine tab and the screens it opens: profile counts and level,
 * role-specific panels, notification and privacy settings, cache and update checks, daily check-in
 * and tasks, bank-card withdrawal from the wallet, and medals. Each test starts the app through a
 * fresh AppHost and taps views either by id or by their visible text. It then checks both the
 * screen and the fake server: the store for changed user fields or new records, and the request
 * log for calls made or not made. Small helpers read text views by id and re-read user 1001 from
 * the store, so one change can be checked on both sides, for example 2600 coins before a check-in
 * and 2605 after.
 */
package com.elnorio.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.host.AppHost
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.AboutUsActivity
import com.elnorio.app.ui.activity.ChildPlateActivity
import com.elnorio.app.ui.activity.ContactUsActivity
import com.elnorio.app.ui.activity.LevelInstructionsActivity
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.MedalCenterActivity
import com.elnorio.app.ui.activity.MyMedalActivity
import com.elnorio.app.ui.activity.NotificationSettingActivity
import com.elnorio.app.ui.activity.PrivateSettingActivity
import com.elnorio.app.ui.activity.SettingActivity
import com.elnorio.app.ui.activity.WalletActivity
import com.elnorio.app.ui.activity.WalletRecordActivity
import com.elnorio.app.ui.activity.WebViewActivity
import com.elnorio.app.ui.activity.WithDrawResultActivity
import com.elnorio.app.ui.activity.WithdrawBankCardActivity
import com.elnorio.app.ui.fragment.HomeFragment
import com.elnorio.app.ui.fragment.HomeRecommendFragment
import com.pelvovel.repository.bean.response.PostItemB
import com.elnorio.stub.jo
import com.elnorio.stub.now
import com.suke.widget.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Mine tab, settings, check-in, tasks, wallet and medals. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineJobsTest {
    /**
     * JUnit makes a new instance for each test, so no store change made by one test is seen by
     * another.
     */
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launch, skip the splash, close the start dialogs, log in and open the Mine tab. */
    private fun mine(account: String = "zhangsan") {
        host.toMain(account)
        assertTrue(host.screen(), host.current is MainActivity)
        host.tap("id:tvMe")
    }

    /**
     * Gives null when no toast has been shown. toString turns the CharSequence into a String so it
     * can be compared with assertEquals.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * The view found by id is cast to TextView. A missing view is null, and the cast then throws,
     * which fails the test instead of returning empty text.
     */
    private fun text(id: String): String = (host.find("id:$id") as TextView).text.toString()

    /**
     * Gives true when host.find returns a view for the id, and false when it returns null.
     */
    private fun shown(id: String) = host.find("id:$id") != null

    /**
     * Reads user 1001 from the store at the moment of the call, so each call sees what the app has
     * just sent. !! fails the test if that user is absent.
     */
    private fun zhangsan() = host.server.store.user(1001)!!

    /** Turns the wheel of the open dialog to [item] and confirms it. */
    private fun pick(item: String) {
        // host.pick only turns the wheel; the choice takes effect when tv_confirm is tapped.
        host.pick(item)
        host.tap("id:tv_confirm")
    }

    @Test
    fun mineShowsMyCountsAndLevel() {
        mine()
        assertEquals("张三", text("tv_username"))
        // 2600 is the seeded coin balance. The check-in, task, withdrawal and medal tests below
        // all count from this number.
        assertEquals("2600", text("tv_coin"))
        assertEquals("LV2", text("tv_level"))
        assertEquals("2", text("tv_follow_cnt"))
        // The interview count is fetched when the Mine tab opens, and the request log shows that
        // call.
        assertTrue(host.server.requests.contains("GET /api/zhaopin/interview/number"))
        host.tap("id:fl_level")
        assertTrue(host.current is LevelInstructionsActivity)
        // the level page turns to the card of the user's level: level 2 withdraws at 1:80
        assertTrue(host.screen(), host.texts().containsAll(listOf("张三", "LV.2", "1:80")))
    }

    @Test
    fun mineAsksLoggedOutUsersToLogInAndShowsTheButtonsOfTheAccountType() {
        host.launch()
        host.tap("id:tv_jump_out")
        host.dismissDialogs()
        host.tap("id:tvMe")
        // Logged out, the tab shows a placeholder instead of counts and hides both role panels and
        // the coin block.
        assertEquals("--", text("tv_fans_cnt"))
        assertFalse(shown("employeeButtonLayout") || shown("enterpriseButtonLayout") || shown("cl_coin"))
        // Settings requires a login: the tap lands on the login screen, and back returns to the
        // Mine tab.
        host.tap("id:tv_setting")
        assertTrue(host.current is LoginActivity)
        host.back()

        host.login("huayu")
        // Switching to Home and back to Mine makes the tab show the account that has just logged
        // in.
        host.tap("id:tvHome")
        host.tap("id:tvMe")
        assertEquals("华宇科技", text("tv_username"))
        assertTrue(shown("enterpriseButtonLayout"))
        assertFalse(shown("employeeButtonLayout"))
        // one résumé received and not yet read; the seeded interview waiting
        assertEquals("1", text("receiveResumeBadge"))
        assertEquals("1", text("interviewListBadge"))
        host.tap("id:tv_setting")
        assertTrue(host.current is SettingActivity)
        host.back()

        host.login("zhangsan")
        host.tap("id:tvHome")
        host.tap("id:tvMe")
        assertTrue(shown("employeeButtonLayout"))
        // The employee account gets its own panel, but neither the enterprise panel nor the
        // apply-log badge.
        assertFalse(shown("enterpriseButtonLayout") || shown("applyLogBadge"))
    }

    @Test
    fun aNotificationSwitchIsSavedAndReadBack() {
        mine()
        host.tap("id:tv_setting")
        host.tap("id:cl_message_notification")
        // The switch states arrive after the screen opens, so the host idles 600 ms before they
        // are read.
        host.idle(600)
        assertTrue((host.find("id:switchbtn_comment") as SwitchButton).isChecked)
        host.tap("id:switchbtn_comment")
        // Each switch tap saves at once: replySwitch inside the user's push object becomes 0
        // without leaving the screen.
        assertEquals(0, zhangsan().getAsJsonObject("push").get("replySwitch").asInt)
        host.back()
        // Reopening the screen reads the settings back from the server. The comment switch being
        // off proves the round trip, and the like switch is untouched.
        host.tap("id:cl_message_notification")
        host.idle(600)
        assertTrue(host.current is NotificationSettingActivity)
        assertFalse((host.find("id:switchbtn_comment") as SwitchButton).isChecked)
        assertTrue((host.find("id:switchbtn_like") as SwitchButton).isChecked)
        // and on again
        host.tap("id:switchbtn_comment")
        assertEquals(1, zhangsan().getAsJsonObject("push").get("replySwitch").asInt)
    }

    @Test
    fun aPrivacyChoiceIsSavedAndShownAgain() {
        mine()
        host.tap("id:tv_setting")
        host.tap("id:privateButton")
        assertEquals("所有人", text("tv_account_security"))
        host.tap("id:cl_account_security")
        // Choosing the most restricted option stores hpAuthFlg 2 on the user and shows a success
        // toast.
        pick("仅限自己")
        assertEquals("修改权限成功", toast())
        assertEquals(2, zhangsan().get("hpAuthFlg").asInt)
        // The host idles before the phone-search switch is tapped, and that tap stores
        // isPhoneSearch 0.
        host.idle(600)
        host.tap("id:switchButton")
        assertEquals(0, zhangsan().get("isPhoneSearch").asInt)
        host.back()
        host.tap("id:privateButton")
        assertTrue(host.current is PrivateSettingActivity)
        assertEquals("仅限自己", text("tv_account_security"))
        assertFalse((host.find("id:switchButton") as SwitchButton).isChecked)
        // the other fields went back unchanged
        assertEquals("张三", zhangsan().get("nickname").asString)
        assertEquals("广州", zhangsan().get("homeCity").asString)
    }

    @Test
    fun clearTheCacheCheckForUpdatesAndReadAboutUs() {
        // A 40960-byte file in the cache dir makes the shown cache size non-zero, so the label can
        // be seen dropping to 0K after clearing.
        File(RuntimeEnvironment.getApplication().cacheDir, "pic.bin").writeBytes(ByteArray(40960))
        // Raising the version stored in the entry with key 2 makes the server offer an update, so
        // the update dot and the update dialog appear. anUpToDateAppHasNoUpdateToOffer leaves this
        // out and sees neither.
        host.server.store.obj("versions").getAsJsonObject("2").addProperty("version", "2.9.0")
        mine()
        host.tap("id:tv_setting")
        // The label's own text is the failure message, so a failure shows the size that was
        // displayed.
        assertTrue(text("tv_clean_cache"), text("tv_clean_cache") != "0K")
        host.tap("id:cl_clean_cache")
        assertEquals("清除缓存成功", toast())
        assertEquals("0K", text("tv_clean_cache"))
        // Clearing deletes the file itself, not only the size that is shown.
        assertFalse(File(RuntimeEnvironment.getApplication().cacheDir, "pic.bin").exists())
        assertTrue(shown("updateDot"))
        host.tap("id:checkUpdateButton")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(host.texts().toString(), shown("updateButton"))
        host.dismissDialogs()
        host.tap("id:cl_about_us")
        assertTrue(host.current is AboutUsActivity)
        assertEquals("V 2.8.0.1", text("tv_version"))
        host.tap("id:tv_contact_1")
        assertTrue(host.current is WebViewActivity)
    }

    @Test
    fun anUpToDateAppHasNoUpdateToOffer() {
        mine()
        host.tap("id:tv_setting")
        assertFalse(shown("updateDot"))
        host.tap("id:checkUpdateButton")
        assertEquals("已是最新版本", toast())
    }

    @Test
    fun checkInOnceADayForCoins() {
        mine()
        assertEquals("签到", text("tv_checkin"))
        host.tap("id:tv_checkin")
        // The dialog text is checked first and then the stored balance: one check-in adds 5 coins,
        // taking 2600 to 2605.
        assertTrue(host.texts().toString(), host.texts().contains("连续签到1天啦，加油！"))
        assertEquals(2605, zhangsan().get("extcredits3").asInt)
        // Once the dialog is closed, both the button label and the coin count on the tab show the
        // new state.
        host.dismissDialogs()
        assertEquals("已签到", text("tv_checkin"))
        assertEquals("2605", text("tv_coin"))
    }

    @Test
    fun aSecondCheckInTheSameDayIsRefused() {
        mine()
        // checked in meanwhile on another device: the server refuses and says why
        host.server.store.list("signLog").add(jo("uid" to 1001, "day" to host.server.store.dayOf(now()), "time" to now()))
        host.tap("id:tv_checkin")
        assertEquals("今天已经签到过了", toast())
        assertEquals(2600, zhangsan().get("extcredits3").asInt)
        // shown again, the button says so and takes no tap
        host.tap("id:tvHome")
        host.tap("id:tvMe")
        assertEquals("已签到", text("tv_checkin"))
        host.tap("id:tv_checkin")
        assertEquals(1, host.server.requests.count { it == "POST /api/signIn" })
    }

    @Test
    fun claimTheAwardOfAFinishedTask() {
        mine()
        assertTrue(host.screen(), host.texts().containsAll(listOf("每日任务", "每日签到", "去完成")))
        // Checking in completes the daily check-in task, which turns its button into the claim
        // button tapped next.
        host.tap("id:tv_checkin")
        host.dismissDialogs()
        host.tap("可领取")
        assertTrue(host.texts().toString(), host.texts().contains("+2新博币"))
        // The task award adds 2 on top of the check-in's 5: 2600 + 5 + 2 = 2607.
        assertEquals(2607, zhangsan().get("extcredits3").asInt)
        host.dismissDialogs()
        assertTrue(host.texts().contains("已完成"))
        assertEquals("2607", text("tv_coin"))
    }

    @Test
    fun theTaskPanelSwitchesGroupsAndItsGoButtonsOpenWhereTheTaskIsDone() {
        mine()
        // the check-in task has no place to go to
        host.tap("去完成")
        assertTrue(host.current is MainActivity)
        // liking posts is done in plate 10
        host.tap("去完成", 2)
        assertTrue(host.current is ChildPlateActivity)
        // The plate comes to the opened screen as the int extra pid, which is read back from its
        // intent.
        assertEquals(10, host.current.intent.getIntExtra("pid", 0))
        host.back()
        // posting is done in the forum: the open main screen switches to its tab
        val main = host.current
        host.tap("去完成", 1)
        assertTrue(host.current === main && main.findViewById<View>(R.id.tvDiscover).isActivated)
        host.tap("id:tvMe")
        // The beginner group replaces the daily list, so the daily check-in row must be gone; the
        // count in brackets comes from the seed.
        host.tap("新手任务")
        assertTrue(host.screen(), host.texts().containsAll(listOf("发布第一篇帖子", "认识新朋友（2/3）")))
        assertFalse(host.texts().contains("每日签到"))
    }

    @Test
    fun withdrawPartOfTheBalanceToABankCardAndSeeItInTheRecords() {
        mine()
        host.tap("id:tv_coin_btn")
        assertTrue(host.current is WalletActivity)
        assertEquals("2600", text("tv_price"))
        assertEquals("约1560.0元", text("tv_balance_withdraw"))
        // An amount is chosen first, because the withdraw button checks the chosen amount against
        // the balance.
        host.tap("2000")
        host.tap("提现")
        assertTrue(host.current is WithdrawBankCardActivity)
        host.type("请输入银行账号", "6222020000001234")
        host.type("请输入账号持有人真实姓名", "张三")
        host.type("请输入开户行", "工商银行")
        host.type("请输入手机号码", "12345678")
        host.tap("+86")
        // The country-code wheel opens from the +86 label, and the pick sets the prefix sent with
        // the code request.
        pick("855 柬埔寨")
        host.tap("获取验证码")
        // The fake server records each code request, and the last one must carry the chosen prefix
        // and the typed number.
        val sms = host.server.smsCodes.last()
        assertEquals("855" to "12345678", sms.mobilePrefix to sms.mobile)
        host.type("输入验证码", "{sms}")
        host.tap("提交")
        assertTrue(host.screen(), host.current is WithDrawResultActivity)
        assertTrue(host.texts().contains("提交成功"))
        // The amount leaves the stored balance when the form is submitted: 2600 - 2000 = 600.
        assertEquals(600, zhangsan().get("extcredits3").asInt)
        host.tap("联系我们")
        assertTrue(host.current is ContactUsActivity)
        host.back()
        host.back()
        host.tap("id:tv_coin_btn")
        assertEquals("600", text("tv_price"))
        host.tap("提现记录")
        assertTrue(host.current is WalletRecordActivity)
        // The record names the card by the last four digits of the typed account, 1234, and shows
        // the amount as -2000.
        assertTrue(host.screen(), host.texts().containsAll(listOf("提现到银行卡 1234", "-2000")))
    }

    @Test
    fun aWithdrawalOverTheBalanceOrWithAnEmptyFieldIsRefused() {
        mine()
        host.tap("id:tv_coin_btn")
        host.tap("提现")
        // With no amount chosen, the wallet refuses with a toast before anything else happens.
        assertEquals("请选择提现金额", toast())
        host.tap("5000")
        host.tap("提现")
        // 5000 is more than the balance of 2600, so the wallet refuses and stays open.
        assertEquals("提现金额大于当前余额", toast())
        assertTrue(host.current is WalletActivity)
        host.tap("2000")
        host.tap("提现")
        // Submitting an empty form stops at the first missing field, the card account.
        host.tap("提交")
        assertEquals("请输入银行卡账号", toast())
        host.type("请输入银行账号", "6222020000001234")
        host.type("请输入账号持有人真实姓名", "张三")
        host.type("请输入开户行", "工商银行")
        host.type("请输入手机号码", "12345678")
        // No code was requested in this test, so the server refuses 0000, and the balance stays at
        // 2600 with the form still open.
        host.type("输入验证码", "0000")
        host.tap("提交")
        assertEquals("短信验证码错误", toast())
        assertEquals(2600, zhangsan().get("extcredits3").asInt)
        assertTrue(host.current is WithdrawBankCardActivity)
    }

    @Test
    fun openMyMedalsAndTheMedalCentreThenBuyAndApply() {
        mine()
        host.tap("id:iv_medal")
        assertTrue(host.current is MyMedalActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("我的勋章", "新人勋章", "勋章中心")))
        host.tap("勋章中心")
        assertTrue(host.current is MedalCenterActivity)
        host.tap("热心肠")
        assertEquals("购买", text("tv_buy"))
        host.tap("id:tv_buy")
        assertEquals("购买成功", toast())
        // Buying this medal costs 30 coins: 2600 to 2570. Opening it again shows that it is owned.
        assertEquals(2570, zhangsan().get("extcredits3").asInt)
        host.tap("热心肠")
        assertEquals("已获得", text("tv_buy"))
        host.dismissDialogs()
        // This medal offers an application instead of a purchase. Applying stores a record with
        // medalid 4 in medalApplications.
        host.tap("活跃之星")
        assertEquals("申请", text("tv_buy"))
        host.tap("id:tv_buy")
        assertEquals("申请成功", toast())
        assertTrue(host.server.store.list("medalApplications").any { it.get("medalid").asInt == 4 })
        // applied once, the second application waits for the first
        host.tap("活跃之星")
        host.tap("id:tv_buy")
        assertEquals("已申请，请等待审核", toast())
        host.back()
        // Back on the medal list, the bought medal is shown.
        assertTrue(host.screen(), host.texts().contains("热心肠"))
    }

    @Test
    fun anotherUsersMedalsOpenFromAPostWithoutTheMedalCentre() {
        // Sets the medal entry for user 1003 and medal 3 before login, so the author of post 2 has
        // a medal to show.
        host.server.store.set("medal", 1003, 3, true)
        mine()
        host.tap("id:tvHome")
        openPost(2)
        host.tap("id:iv_article_medal_img")
        assertTrue(host.current is MyMedalActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("李四", "TA的勋章", "热心肠")))
        // The other user's medal page hides the medal centre entry, and its data comes from the
        // him/medal/stars request.
        assertFalse(host.texts().contains("勋章中心"))
        assertTrue(host.server.requests.contains("GET /api/him/medal/stars"))
    }

    /** Scrolls the Recommend feed of Home to the post's card and taps it. */
    private fun openPost(cid: Int) {
        // Finds HomeFragment among the activity's fragments and the Recommend fragment among its
        // children. first throws if either is not attached, so Home must already be open.
        val home = (host.current as MainActivity).supportFragmentManager.fragments.first { it is HomeFragment }
        val list = home.childFragmentManager.fragments.first { it is HomeRecommendFragment }.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseRecyclerWithFooterAdapter<*, *>
        // The adapter position is the header count plus the post's index in dataList. For example,
        // with one header and the post at index 2, pos is 3.
        val pos = adapter.headViewSize + adapter.dataList.indexOfFirst { it is PostItemB && it.cid == cid }
        // Scrolling and then idling lets the list lay out the row.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and !!
        // then fails the test.
        list.scrollToPosition(pos)
        host.idle(50)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        host.idle(50)
    }
}
