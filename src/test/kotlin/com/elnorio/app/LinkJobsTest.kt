/*
 * Tests how links reach screens. A link arrives either as an intent handed to SplashActivity, the
 * way the system delivers a view link or a push extra, or from inside the app through
 * AppLinkHelper.receiveAppLink. Each test checks which activity ends up current, the extras it
 * received (cid, pid, plateType, type), and its visible texts or the URL its WebView last loaded.
 * It also walks the Mine tab's contact, Telegram group and enterprise pages. open starts from
 * whatever activity is current, so tests that use it call host.toMain first.
 */
package com.elnorio.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.elnorio.app.host.AppHost
import com.elnorio.app.ui.activity.ChildPlateActivity
import com.elnorio.app.ui.activity.ContactUsActivity
import com.elnorio.app.ui.activity.EnterpriseApplyActivity
import com.elnorio.app.ui.activity.FollowMessageActivity
import com.elnorio.app.ui.activity.HomePlateActivity
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.NewsPlateActivity
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.activity.PostMessageActivity
import com.elnorio.app.ui.activity.SplashActivity
import com.elnorio.app.ui.activity.TelegramActivity
import com.elnorio.app.ui.activity.TopicDetailActivity
import com.elnorio.app.ui.activity.WebViewActivity
import com.elnorio.app.utils.AppLinkHelper
import com.google.android.material.appbar.AppBarLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Links from outside and inside the app, in-app web pages, contact, Telegram and enterprise pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinkJobsTest {
    /**
     * A new instance per test gives each test its own host and store.
     */
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Starts the app as the system would for a link or a push, then skips the splash ad. */
    private fun launchWith(intent: Intent) {
        // setClass aims the intent at SplashActivity and keeps its action, data and extras.
        host.start(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        host.tap("id:tv_jump_out")
    }

    /** A link tapped inside the app (banner, ad, notice) goes through the same helper. */
    private fun open(link: String) {
        // host.current is the activity the helper starts the target screen from.
        AppLinkHelper.instance.receiveAppLink(host.current, link)
        host.idle()
    }

    /**
     * Reads the last URL loaded into the view with id webview through its Robolectric shadow; only
     * screens that have that view can use it.
     */
    private fun loadedUrl() = shadowOf(host.current.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun aPostLinkOpensThePostOverTheMainScreen() {
        launchWith(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.forum.example/ex-post/3?7-3")))
        assertTrue(host.screen(), host.current is PostDetailActivity)
        // The number in the link's path becomes the cid extra, here 3.
        assertEquals(3, host.current.intent.getIntExtra("cid", 0))
        assertTrue(host.screen(), host.texts().contains("求推荐BKK1附近的公寓"))
        // Back from the post lands on MainActivity, so the post was opened over the main screen.
        host.back()
        assertTrue(host.current is MainActivity)
    }

    @Test
    fun aPushedNewsLinkOpensTheNewsItem() {
        // A push carries the link in the url extra with no action or data.
        launchWith(Intent().putExtra("url", "elnorio://ex-news/51?31-1"))
        assertTrue(host.screen(), host.current is PostDetailActivity)
        assertEquals(51, host.current.intent.getIntExtra("cid", 0))
        // The news link gives plateType 1.
        assertEquals(1, host.current.intent.getIntExtra("plateType", 0))
    }

    @Test
    fun aNewsItemsPlateTagOpensTheNewsPlateWithItsNews() {
        launchWith(Intent().putExtra("url", "elnorio://ex-news/51?31-1"))
        host.tap("id:ll_plate_tag")
        val plate = host.current as NewsPlateActivity
        // The tag opens NewsPlateActivity named 本地新闻, which lists that plate's news.
        assertEquals("本地新闻", plate.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
        assertTrue(host.screen(), host.texts().containsAll(listOf("金边新机场预计年内启用", "本周汇率小幅波动")))
        // the list gets the screen under the toolbar and the sort row
        assertTrue(plate.findViewById<View>(R.id.mRecyclerView).height > plate.window.decorView.height * 3 / 4)
    }

    @Test
    fun aPlainWebLinkOpensTheWebPage() {
        launchWith(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-app.example/notice.html")))
        assertTrue(host.screen(), host.current is WebViewActivity)
        assertEquals("https://www.sample-app.example/notice.html", loadedUrl())
        host.back()
        assertTrue(host.current is MainActivity)
    }

    @Test
    fun anActivityLinkOpensAShortPostAndAnUnknownAppLinkTheMainScreen() {
        host.toMain()
        open("elnorio://ex-activity/4?40-4")
        assertTrue(host.screen(), host.current is PostDetailActivity)
        assertEquals(4, host.current.intent.getIntExtra("cid", 0))
        // The default of true makes a missing extra fail, so this passes only when isLongText is
        // sent as false.
        assertFalse(host.current.intent.getBooleanExtra("isLongText", true))
        assertTrue(host.screen(), host.texts().any { it.contains("今天的晚霞很美") })
        host.back()
        // The instance is kept and the Mine tab activated so that the screen the unknown link
        // brings back can be checked against both.
        val main = host.current
        host.tap("id:tvMe")
        open("elnorio://unknown")
        // the main screen is single in its task: the open one comes back, as it was
        assertTrue(host.current === main && main.findViewById<View>(R.id.tvMe).isActivated)
    }

    @Test
    fun plateAndTopicLinksOpenTheirPages() {
        host.toMain()
        // The first number of each link becomes pid: 10 for sub, 40 for topic and 1 for main.
        open("elnorio://sub/10-3")
        assertTrue(host.screen(), host.current is ChildPlateActivity)
        assertEquals(10, host.current.intent.getIntExtra("pid", 0))
        host.back()
        open("elnorio://topic/40-4")
        assertTrue(host.screen(), host.current is TopicDetailActivity)
        assertEquals(40, host.current.intent.getIntExtra("pid", 0))
        host.back()
        open("elnorio://main/1-3")
        assertTrue(host.screen(), host.current is HomePlateActivity)
        assertEquals(1, host.current.intent.getIntExtra("pid", 0))
        // the plate's header collapses: its lists get the screen under the toolbar and the tabs
        assertTrue(host.current.findViewById<View>(R.id.view_pager).height > host.current.window.decorView.height * 3 / 4)
        // a top plate lists its sub-plates' posts
        assertTrue(host.screen(), host.texts().any { it.startsWith("金边最好吃的牛肉粉") })
    }

    @Test
    fun aPlateThatDoesNotLoadStillFoldsItsHeader() {
        host.toMain()
        // Plate id 999 loads nothing. Collapsing the app bar without animation must still leave a
        // plate screen current.
        for (link in listOf("elnorio://sub/999-3", "elnorio://main/999-3")) {
            open(link)
            host.current.findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
            host.idle()
            assertTrue(host.screen(), host.current is ChildPlateActivity || host.current is HomePlateActivity)
            host.back()
        }
    }

    @Test
    fun messageLinksAskForLoginThenOpenTheMessageLists() {
        host.toMain()
        // Message links need login: the first try goes to LoginActivity, and the same link after
        // login opens the list.
        open("elnorio://comment")
        assertTrue(host.current is LoginActivity)
        host.login()
        open("elnorio://comment")
        assertTrue(host.current is PostMessageActivity)
        // comment gives type 1 and good gives type 2 on PostMessageActivity; follow opens
        // FollowMessageActivity.
        assertEquals(1, host.current.intent.getIntExtra("type", 0))
        host.back()
        open("elnorio://good")
        assertEquals(2, host.current.intent.getIntExtra("type", 0))
        host.back()
        open("elnorio://follow")
        assertTrue(host.current is FollowMessageActivity)
    }

    @Test
    fun theLoginAgreementOpensAsAWebPageWithItsTitle() {
        host.toMain()
        host.tap("id:tvMe")
        // cl_mine, then pWebButton1, reaches the agreement, whose page hides the menu icon.
        host.tap("id:cl_mine")
        host.tap("id:pWebButton1")
        assertTrue(host.current is WebViewActivity)
        assertTrue(host.texts().contains("用户协议"))
        assertEquals("https://www.sample-app.example/privacy.html", loadedUrl())
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.toolbar_menu_icon).visibility)
    }

    @Test
    fun theWebPageMenuCopiesTheLink() {
        host.toMain()
        host.tap("id:tvMe")
        host.tap("id:fl_contact_us")
        // The row labelled 联系 opens a web page whose menu offers 复制链接.
        host.tap("联系")
        assertTrue(host.current is WebViewActivity)
        host.tap("id:toolbar_menu_icon")
        host.tap("复制链接")
        val clipboard = host.current.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text must equal the link of the page that was opened, and a toast confirms
        // the copy.
        assertEquals("https://t.me/support_contact", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制至剪贴板", ShadowToast.getTextOfLatestToast()?.toString())
    }

    @Test
    fun mineShowsTheServersContactsTelegramGroupsAndTheEnterprisePage() {
        host.toMain()
        host.tap("id:tvMe")
        host.tap("id:fl_contact_us")
        assertTrue(host.current is ContactUsActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("客服", "在线客服", "@support_contact", "商务合作", "biz@portal.example")))
        host.back()
        host.tap("id:fl_group")
        assertTrue(host.current is TelegramActivity)
        assertTrue(host.screen(), host.texts().containsAll(listOf("生活交流", "金边生活群", "求职招聘", "金边招聘群")))
        // Tapping a group opens its link in the WebView.
        host.tap("金边招聘群")
        assertEquals("https://t.me/example_jobs", loadedUrl())
        host.back()
        // Two backs return from the web page and then from the group list to the Mine tab.
        host.back()
        host.tap("id:fl_enterprise")
        assertTrue(host.current is EnterpriseApplyActivity)
        host.tap("id:fl_contact")
        assertTrue(host.current is ContactUsActivity)
        host.back()
        host.back()
        // 手机号 opens the help post 781596
        host.tap("id:fl_phone")
        assertTrue(host.screen(), host.current is PostDetailActivity)
        assertTrue(host.screen(), host.texts().contains("手机号绑定与更换帮助"))
    }
}
