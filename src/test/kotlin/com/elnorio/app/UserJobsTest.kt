package com.elnorio.app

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
import org.robolectric.annotation.GraphicsMode

/** User and company pages, follows and blacklist, profile edits, my posts and replies. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launch, skip the splash, close the start dialogs, log in and open the Mine tab. */
    private fun mine(account: String) {
        host.toMain(account)
        assertTrue(host.screen(), host.current is MainActivity)
        host.tap("id:tvMe")
    }

    private fun text(id: String): String = (host.find("id:$id") as TextView).text.toString()

    private fun follows(a: Int, b: Int) = host.server.store.has("follow", a, b)

    @Test
    fun followAndBlockAPrivateUserFromMyFansList() {
        mine("lisi")
        host.tap("id:ll_fans_cnt")
        host.tap("王五")
        val page = host.current as UserIndexActivity
        assertEquals("王五", text("tv_nickname"))
        // the header collapses: the pages get the screen under the toolbar and the tabs
        assertTrue(page.findViewById<View>(R.id.view_pager).height > page.window.decorView.height * 3 / 4)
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
        // the same menu item now unblocks
        host.tap("id:toolbar_menu_icon")
        host.tap("取消拉黑")
        assertFalse(host.server.store.has("black", 1003, 1004))
    }

    @Test
    fun aSeekerOpensACompanyFromAJobCardSeesContactsAndFollowsIt() {
        mine("zhangsan")
        host.tap("id:tvZp")
        // the newest position heads the list: 金边贸易集团's
        host.tap("id:avatarIV")
        assertTrue(host.screen(), host.current is CompanyIndexActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("金边贸易集团", "进出口贸易与物流。", "招聘职位(2)", "电话客服")))
        assertTrue(host.current.findViewById<View>(R.id.view_pager).height > host.current.window.decorView.height * 3 / 4)
        host.tap("id:contactButton")
        assertTrue(host.screen(), host.texts().any { it.contains("855-12-000005") })
        host.dismissDialogs()
        assertEquals("+关注", text("tv_action"))
        host.tap("id:tv_action")
        assertTrue(follows(1001, 1005))
        // followed: the button now unfollows, after a confirmation
        assertEquals("取消关注", text("tv_action"))
        host.tap("id:tv_action")
        host.tap("确认")
        assertFalse(follows(1001, 1005))
        assertEquals("+关注", text("tv_action"))
    }

    @Test
    fun myFollowsListSearchAndBlacklist() {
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
    fun editMyProfileAndSeeItOnMyPage() {
        mine("zhangsan")
        // my own post's avatar opens my own page
        host.tap("id:ll_publish_cnt")
        host.tap("id:iv_avatar")
        val page = host.current as UserIndexActivity
        assertEquals("编辑资料", text("tv_action"))
        assertTrue(host.find("id:toolbar_menu_icon") == null)
        host.tap("id:tv_action")
        val edit = host.current as EditUserDetailActivity
        // the birthday is read and written as yyyyMMdd and shown as a date
        assertEquals("1995-06-01", text("tv_birthday"))
        host.type("id:edt_intro", "在金边做客服三年")
        host.tap("id:tv_next")
        assertEquals("在金边做客服三年", host.server.store.user(1001)!!.get("intro").asString)
        assertEquals("19950601", host.server.store.user(1001)!!.get("birthday").asString)
        assertTrue(edit.isFinishing)
        // back on the page, which took the edit's result and shows the new intro
        assertTrue(host.current === page)
        assertEquals("在金边做客服三年", text("desText"))
    }

    @Test
    fun anEnterpriseEditsItsCompanyProfile() {
        mine("huayu")
        // an enterprise's own post avatar opens its own company page
        host.tap("id:ll_publish_cnt")
        host.tap("id:iv_avatar")
        assertTrue(host.screen(), host.current is CompanyIndexActivity)
        host.tap("id:tv_action")
        val edit = host.current as EditCompanyDetailActivity
        assertEquals("华宇科技有限公司", text("tv_username"))
        host.type("id:edt_intro", "金边的软件外包公司")
        host.tap("id:tv_next")
        assertEquals("金边的软件外包公司", host.server.store.firm(1002)!!.get("content").asString)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun myPostsAndMyReplies() {
        mine("zhangsan")
        host.tap("id:ll_publish_cnt")
        assertTrue(host.current is MinePostActivity)
        val mine = host.server.store.postsOf(1001).map { it.get("title")?.takeIf { t -> !t.isJsonNull }?.asString ?: it.get("content").asString }
        assertTrue(host.screen(), host.texts().any { t -> mine.any { t.contains(it) } })
        host.tap("回帖")
        assertTrue(host.screen(), host.texts().any { it.contains("看起来很好吃，地址在哪？") })
        // the reply's time comes as yyyyMMddHHmmss (MyReplyItemB)
        assertTrue(host.screen(), host.texts().contains(java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date(1717110000L * 1000))))
    }

    @Test
    fun anotherUsersPublicPageShowsPostsDetailsAndMenuAndCancellingTheUnfollowKeepsIt() {
        mine("zhangsan")
        host.tap("id:ll_follow_cnt")
        host.tap("李四")
        assertTrue(host.current is UserIndexActivity)
        assertTrue(host.find("id:toolbar_menu_icon") != null)
        assertTrue(host.screen(), host.texts().any { it.contains("曼谷签证续签经验") })
        host.tap("id:tv_detail")
        assertTrue(host.screen(), host.texts().containsAll(listOf("泰国 曼谷", "福建 厦门")))
        // unfollowing asks first: cancelling keeps the follow
        host.tap("id:tv_action")
        host.tap("取消")
        assertTrue(follows(1001, 1003))
        assertEquals("取消关注", text("tv_action"))
    }

    @Test
    fun aPageLimitedToItsOwnerHidesPostsAndDetailsFromFollowers() {
        mine("zhangsan")
        host.tap("id:ll_publish_cnt")
        host.tap("id:iv_avatar")
        host.tap("id:tv_action")
        host.tap("id:fl_privacy")
        pick("仅限自己")
        host.tap("id:tv_next")
        assertEquals(2, host.server.store.user(1001)!!.get("hpAuthFlg").asInt)
        // lisi follows zhangsan, yet sees neither his posts nor his details
        host.login("lisi")
        host.tap("id:tvMe")
        host.tap("id:ll_follow_cnt")
        host.server.requests.clear()
        host.tap("张三")
        assertTrue(host.current is UserIndexActivity)
        assertFalse(host.server.requests.contains("GET /api/user/content/publish/list"))
        assertTrue(host.find("id:fl_hide") != null)
        assertFalse(host.texts().contains("广东 广州"))
    }

    @Test
    fun reportingAUserSendsTheKeyOfTheChosenReason() {
        mine("zhangsan")
        host.tap("id:ll_follow_cnt")
        host.tap("李四")
        host.tap("id:toolbar_menu_icon")
        host.tap("id:textView")
        host.tap("人身攻击")
        val report = host.server.store.list("tipoffs").single()
        assertEquals(1003, report.get("uid").asInt)
        assertEquals(3, report.get("type").asInt)
    }

    @Test
    fun firmTypesChosenOnTheirOwnScreenComeBackToTheEditAndAreSaved() {
        mine("huayu")
        host.tap("id:ll_publish_cnt")
        host.tap("id:iv_avatar")
        host.tap("id:tv_action")
        assertEquals("互联网", text("tv_types"))
        host.tap("id:fl_types")
        host.tap("贸易")
        host.tap("餐饮")
        host.tap("id:tv_next")
        assertTrue(host.current is EditCompanyDetailActivity)
        assertEquals("贸易,餐饮", text("tv_types"))
        host.tap("id:tv_next")
        assertEquals(listOf("2", "3"), host.server.store.firm(1002)!!.getAsJsonArray("cTypes").map { it.asString })
    }

    @Test
    fun hometownAndLocationArePickedProvinceThenCityAndSaved() {
        mine("zhangsan")
        host.tap("id:ll_publish_cnt")
        host.tap("id:iv_avatar")
        host.tap("id:tv_action")
        host.tap("id:fl_hometown")
        pick("福建", "福州")
        host.tap("id:fl_location")
        pick("泰国", "清迈")
        assertEquals("福建 福州", text("tv_hometown"))
        host.tap("id:tv_next")
        val me = host.server.store.user(1001)!!
        assertEquals(listOf("福建", "福州", "泰国 清迈"), listOf("homeProvince", "homeCity", "area").map { me.get(it).asString })
    }

    /** Turns the wheels of the open dialog to [items], first column first, and confirms. */
    private fun pick(vararg items: String) {
        items.forEach { host.pick(it) }
        host.tap("id:tv_confirm")
    }
}
