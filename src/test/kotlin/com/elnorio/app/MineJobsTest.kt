package com.elnorio.app

import android.widget.ListView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import android.view.ViewGroup
import com.elnorio.app.host.AppHost
import com.suke.widget.SwitchButton
import com.wx.wheelview.widget.WheelView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun mine(account: String = "zhangsan") {
        host.launch()
        host.tap("id:tv_jump_out")
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        host.login(account)
        host.tap("id:tvMe")
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun fields(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        host.roots().flatMap { all(it) }.filterIsInstance<ViewRootForTest>().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out.filter { it.config.getOrNull(SemanticsActions.SetText) != null }
    }

    private fun typeCompose(index: Int, text: String) {
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        host.idle()
    }

    private fun wheelPick(text: String) {
        val wheel = host.roots().flatMap { all(it) }.filterIsInstance<WheelView<*>>().first()
        val i = wheel.wheelData.indexOf(text)
        wheel.performItemClick(null, i + wheel.headerViewsCount, 0)
        host.idle()
    }

    private fun step(name: String, block: () -> Unit) {
        try { block(); println("STEP $name OK " + host.screen()) } catch (e: Throwable) { println("STEP $name FAIL $e " + host.screen()); println(e.stackTraceToString().take(3000)) }
    }

    @Test
    fun j36() {
        mine()
        step("level") { host.tap("id:fl_level"); host.idle(500) }
        step("level2") { host.shot("level") }
        step("huayu") { host.back(); host.back() }
        println("REQ " + host.server.requests)
    }

    @Test
    fun j36enterprise() {
        mine("huayu")
        step("ent") { println("ENTVIS " + host.current.findViewById<View>(R.id.enterpriseButtonLayout).visibility + " " + host.current.findViewById<View>(R.id.employeeButtonLayout).visibility) }
    }

    @Test
    fun j37() {
        mine()
        step("setting") { host.tap("id:tv_setting") }
        step("notif") { host.tap("id:cl_message_notification"); host.idle(600) }
        step("toggle") {
            val sw = host.current.findViewById<SwitchButton>(R.id.switchbtn_comment)
            println("CHECKED before " + sw.isChecked)
            host.tap("id:switchbtn_comment")
            println("CHECKED after tap " + sw.isChecked)
            println("PUSH " + host.server.store.user(1001)!!.get("push"))
        }
        step("reopen") { host.back(); host.tap("id:cl_message_notification"); host.idle(600); println("CHECKED reopen " + host.current.findViewById<SwitchButton>(R.id.switchbtn_comment).isChecked) }
    }

    @Test
    fun j38() {
        mine()
        step("setting") { host.tap("id:tv_setting") }
        step("private") { host.tap("id:privateButton"); host.idle(600) }
        step("dialog") { host.tap("id:cl_account_security") }
        step("pick") { wheelPick("仅限自己"); host.tap("id:tv_confirm"); println("TOAST " + ShadowToast.getTextOfLatestToast()); println("USER " + host.server.store.user(1001)) }
        step("phone") { host.tap("id:switchButton"); println("USER " + host.server.store.user(1001)) }
    }

    @Test
    fun j39() {
        host.server.store.obj("versions").getAsJsonObject("2").addProperty("version", "2.9.0")
        mine()
        step("setting") { host.tap("id:tv_setting") }
        step("cache") { host.tap("id:cl_clean_cache"); println("TOAST " + ShadowToast.getTextOfLatestToast()) }
        step("update") { host.tap("id:checkUpdateButton"); println("DIALOGS " + ShadowDialog.getShownDialogs().filter { it.isShowing }) }
        step("about") { ShadowDialog.getShownDialogs().forEach { it.dismiss() }; host.tap("id:cl_about_us") }
        step("contact") { host.tap("id:tv_contact_1") }
    }

    @Test
    fun j40j41() {
        mine()
        step("checkin") { host.tap("id:tv_checkin"); host.idle(100) }
        step("after") { ShadowDialog.getShownDialogs().forEach { it.dismiss() }; host.idle() }
        step("claim") { host.tap("可领取") }
        step("after claim") { println("USER " + host.server.store.user(1001)) }
        step("again") { host.tap("id:tv_checkin"); println("TOAST " + ShadowToast.getTextOfLatestToast()) }
        step("go") { ShadowDialog.getShownDialogs().forEach { it.dismiss() }; host.tap("去完成") }
    }

    @Test
    fun j42() {
        host.server.store.user(1001)!!.addProperty("extcredits3", 3000)
        mine()
        step("wallet") { host.tap("id:tv_coin_btn") }
        step("2000") { host.tap("2000"); host.tap("提现") }
        step("fields") {
            println("FIELDS " + fields().size)
            typeCompose(0, "6222020000001234"); typeCompose(1, "张三"); typeCompose(2, "工商银行"); typeCompose(3, "13800000001")
        }
        step("cc") { host.tap("+86") }
        step("cc2") { wheelPick("855 柬埔寨"); host.tap("id:tv_confirm") }
        step("code") { host.tap("获取验证码"); println("SMS " + host.server.smsCodes) }
        step("submit") { typeCompose(4, host.server.smsCodes.last().code); host.tap("提交") }
        step("res") { println("USER " + host.server.store.user(1001)) }
        step("records") { host.back(); host.tap("id:tv_coin_btn"); host.tap("提现记录") }
    }

    @Test
    fun j43() {
        mine()
        step("medal") { host.tap("id:iv_medal") }
        step("center") { host.tap("勋章中心") }
        step("buy") { host.tap("热心肠") }
        step("buy2") { host.tap("id:tv_buy"); println("TOAST " + ShadowToast.getTextOfLatestToast()) }
        step("apply") { host.tap("新人勋章") }
        step("apply2") { host.tap("美食家"); host.tap("id:tv_buy"); println("TOAST " + ShadowToast.getTextOfLatestToast()) }
    }
}
