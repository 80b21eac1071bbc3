package com.elnorio.app

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.CompanyIndexActivity
import com.elnorio.app.ui.activity.EditCompanyDetailActivity
import com.elnorio.app.ui.activity.EditUserDetailActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.MineMemberActivity
import com.elnorio.app.ui.activity.MinePostActivity
import com.elnorio.app.ui.activity.UserIndexActivity
import com.elnorio.stub.firm
import com.elnorio.stub.postsOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** J26–J31: user and company pages, follows and blacklist, profile edits, my posts and replies. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launch, skip the splash, close the start dialogs, log in and open the Mine tab. */
    private fun mine(account: String) {
        host.launch()
        host.tap("id:tv_jump_out")
        dismissDialogs()
        host.login(account)
        assertTrue(host.screen(), host.current is MainActivity)
        host.tap("id:tvMe")
    }

    private fun dismissDialogs() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        host.idle()
    }

    private fun text(id: String): String = (host.find("id:$id") as TextView).text.toString()

    private fun follows(a: Int, b: Int) = host.server.store.has("follow", a, b)

    /** Delivers a finished screen's result to the screen under it, as the system would. */
    private fun deliverResult(under: Activity, finished: Activity) {
        shadowOf(under).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        host.idle()
    }

    @Test
    fun j26_followAndBlockAPrivateUserFromMyFansList() {
        mine("lisi")
        host.tap("id:ll_fans_cnt")
        host.tap("王五")
        val page = host.current as UserIndexActivity
        assertEquals("王五", text("tv_nickname"))
        assertEquals("+关注", text("tv_action"))
        // wangwu shows his page to nobody: no posts or photos, only an empty detail page
        assertFalse(host.server.requests.contains("GET /api/user/content/publish/list"))
        host.tap("id:tv_action")
        assertTrue(follows(1003, 1004))
        assertEquals("取消关注", text("tv_action"))
        host.tap("id:toolbar_menu_icon")
        host.tap("id:tv_block")
        assertTrue(host.server.store.has("black", 1003, 1004))
        assertTrue(page.userDetailData!!.isBlack)
    }


    @Test
    fun j28_myFollowsListSearchAndBlacklist() {
        mine("zhangsan")
        host.tap("id:ll_follow_cnt")
        assertTrue(host.current is MineMemberActivity)
        assertTrue(host.texts().containsAll(listOf("李四", "华宇科技")))
        val search = host.find("id:et_search") as EditText
        search.setText("李")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        host.idle()
        assertTrue(host.texts().contains("李四"))
        assertFalse(host.texts().contains("华宇科技"))
        host.back()
        host.server.store.set("black", 1001, 1004, true)
        host.tap("id:tv_setting")
        host.tap("id:cl_black_list")
        assertEquals("黑名单", host.texts().first { it == "黑名单" })
        assertTrue(host.texts().contains("王五"))
    }



    @Test
    fun j31_myPostsAndMyReplies() {
        mine("zhangsan")
        host.tap("id:ll_publish_cnt")
        assertTrue(host.current is MinePostActivity)
        val mine = host.server.store.postsOf(1001).map { it.get("title")?.takeIf { t -> !t.isJsonNull }?.asString ?: it.get("content").asString }
        assertTrue(host.screen(), host.texts().any { t -> mine.any { t.contains(it) } })
        host.tap("回帖")
        assertTrue(host.screen(), host.texts().any { it.contains("看起来很好吃，地址在哪？") })
    }
}
