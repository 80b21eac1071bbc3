/*
 * Tests global search and the Home tab's feeds by launching the app, reaching into MainActivity's
 * fragment tree for pages, recycler lists and pull-to-refresh layouts, and comparing adapter data
 * with records in the fake server's store. Posts and users are put into the store before the first
 * load so that the app sees them. Assertions read cids from BaseRecyclerWithFooterAdapter.dataList
 * filtered to PostItemB, so other item types are dropped. Scrolls, touches and editor actions are
 * driven by hand and followed by host.idle so queued work can finish. main must run first, because
 * home, page and tapIn cast host.current to MainActivity.
 */
package com.elnorio.app

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.host.AppHost
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.FeatureDetailActivity
import com.elnorio.app.ui.activity.HomeSearchActivity
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.SaveImageActivity
import com.elnorio.app.ui.adapter.BannerViewHolder
import com.elnorio.app.ui.fragment.AttentionFragment
import com.elnorio.app.ui.fragment.HomeAttentionFragment
import com.elnorio.app.ui.fragment.HomeLocalFragment
import com.elnorio.app.ui.fragment.HomeFragment
import com.elnorio.app.ui.fragment.HomeLocalChildFragment
import com.elnorio.app.ui.fragment.HomeNewsChildFragment
import com.elnorio.app.ui.fragment.HomeNewsFragment
import com.elnorio.app.ui.fragment.HomeRecommendFragment
import com.elnorio.app.ui.fragment.HomeSearchResultFragment
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvovel.repository.bean.response.PostItemB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Global search and the Home tab's top tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedJobsTest {
    /**
     * A new instance per test gives each test its own host and store.
     */
    private val host = AppHost()

    @After
    fun close() = host.close()

    @Test
    fun searchFindsAPostAndAUserCreatedOnTheServer() {
        // The post and the user go in before main launches, so the search requests meet a store
        // that already holds them.
        addPost(90, 1003, "二手摩托车转让", 1717700000)
        host.server.store.list("users").add(JsonObject().apply {
            addProperty("id", 1090); addProperty("account", "moto"); addProperty("nickname", "摩托车行"); addProperty("type", 0)
        })
        main(login = true)
        host.tap("id:tv_search")
        assertTrue(host.current is HomeSearchActivity)
        assertTrue(host.texts().containsAll(listOf("搜索推荐：热门职位", "招聘频道")))
        search("摩托")
        host.tap("社区")
        // Result pages are HomeSearchResultFragments told apart by their type argument. Here 2 is
        // the 社区 tab, which must list the new post, and 4 is the 用户 tab, which must list the new
        // user.
        assertTrue(textsOf(result(2)).contains("二手摩托车转让"))
        host.tap("用户")
        assertTrue(textsOf(result(4)).contains("摩托车行"))
    }

    @Test
    fun searchNeedsLoginAKeywordAndShowsAnEmptyList() {
        // A logged-out tap on the search box goes to LoginActivity.
        main()
        host.tap("id:tv_search")
        assertTrue(host.current is LoginActivity)
        host.back()
        main(login = true)
        host.tap("id:tv_search")
        // A keyword of spaces only sends no content search request.
        search("   ")
        assertFalse(host.server.requests.contains("GET /api/search/content/list"))
        search("没有这样的内容")
        // Type 1 is the page checked here: the request is sent, but an unmatched keyword leaves
        // its adapter with no data.
        val news = result(1)
        assertTrue(host.server.requests.contains("GET /api/search/content/list"))
        assertEquals(0, (news.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseRecyclerWithFooterAdapter<*, *>).dataList.size)
    }

    @Test
    fun aSecondSearchKeepsTheTabsAndTheBoxAndTheHistoryListsTheKeyword() {
        main(login = true)
        host.tap("id:tv_search")
        search("求职")
        // iv_clear empties the box, which brings back the history, and the history now lists 求职.
        host.tap("id:iv_clear")
        assertTrue(host.screen(), host.texts().containsAll(listOf("搜索历史", "求职")))
        search("客服")
        // After a second search both the tab bar and the box must lie fully inside the window: top
        // at or below 0, bottom no lower than the decor view's height.
        val height = host.current.window.decorView.height
        for (id in listOf("id:tablayout", "id:et_search")) {
            val view = host.find(id)!!
            val xy = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue(id, xy[1] >= 0 && xy[1] + view.height <= height)
        }
    }

    @Test
    fun homeShowsTheServersTabsAndTheRecommendFeedWithBanners() {
        main()
        val tabs = home().requireView().findViewById<SlidingTabLayout>(R.id.tab_layout)
        // Tab titles must equal the store's navTabs names in the same order.
        assertEquals(host.server.store.list("navTabs").map { it.get("name").asString }, (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val list = recycler(page<HomeRecommendFragment>())
        // Position 0 holds a banner, and the banner list was requested.
        assertTrue(list.findViewHolderForAdapterPosition(0) is BannerViewHolder)
        assertTrue(host.server.requests.contains("GET /api/banner/list"))
        // Only PostItemB entries are compared, so the banner row does not shift the cid list.
        assertEquals(listOf(7, 6, 5, 4, 3, 2, 1, 781596), posts(list).map { it.cid })
    }

    /**
     * The seed holds the 8 posts that the recommend test lists, and these 12 make 20. Page one
     * gives 10 and the first scroll adds the other 10 with no repeats. A third request returns
     * nothing, so the count stays 20 and the list endpoint is hit 3 times. A pull then leaves the
     * first page of 10 again.
     */
    @Test
    fun recommendFeedLoadsTheNextPageOnScrollAndRefreshesOnPull() {
        for (i in 1..12) addPost(100 + i, 1003, "新帖子$i", 1718000000L + i)
        main()
        val list = recycler(page<HomeRecommendFragment>())
        assertEquals(10, posts(list).size)
        // Scrolling far past the end triggers loading more; idle(50) lets the request and the bind
        // finish.
        list.scrollBy(0, 100000); host.idle(50)
        assertEquals(20, posts(list).size)
        assertEquals(20, posts(list).map { it.cid }.toSet().size)
        list.scrollBy(0, 100000); host.idle(50)
        assertEquals(20, posts(list).size)
        assertEquals(3, host.server.requests.count { it == "POST /api/thread/referrer/list" })
        // The list is scrolled back to the top before the pull so the gesture acts on the refresh
        // layout.
        list.scrollToPosition(0); host.idle(1000)
        pull(page<HomeRecommendFragment>())
        assertEquals(10, posts(list).size)
    }

    @Test
    fun followFeedShowsNewsAndPostsOfFollowedUsers() {
        main(login = true)
        host.tap("关注")
        // the main screen comes back after logging in with what it loaded before: the user pulls the lists to refresh them
        val news = page<AttentionFragment> { it.type == 1 }
        pull(news)
        assertEquals(listOf(53, 51), posts(recycler(news)).map { it.cid })
        // postButton switches HomeAttentionFragment to its posts page.
        tapIn(page<HomeAttentionFragment>(), R.id.postButton)
        val posts = page<AttentionFragment> { it.type == 2 }
        pull(posts)
        assertEquals(listOf(6, 4, 2, 1, 781596), posts(recycler(posts)).map { it.cid })
    }

    @Test
    fun followFeedForALoggedOutUserOrNoFollowsOffersUsersToFollow() {
        main()
        host.tap("关注")
        tapIn(page<HomeAttentionFragment>(), R.id.postButton)
        val logged = page<AttentionFragment> { it.type == 2 }
        // Logged out, no followed-content request is made and the empty layout is shown instead.
        assertFalse(host.server.requests.contains("GET /api/user/content/publish/fan"))
        assertEquals(View.VISIBLE, logged.requireView().findViewById<View>(R.id.emptyPostLayout).visibility)
        // Drops every follow relation whose key starts with 1001:, so the account logged into next
        // follows nobody and gets the empty layout even after requesting.
        host.server.store.rel("follow").removeIf { it.startsWith("1001:") }
        main(login = true)
        host.tap("关注")
        tapIn(page<HomeAttentionFragment>(), R.id.postButton)
        val empty = page<AttentionFragment> { it.type == 2 }
        pull(empty)
        assertTrue(host.server.requests.contains("GET /api/user/content/publish/fan"))
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.emptyPostLayout).visibility)
    }

    @Test
    fun newsFlashListsNewsAndSharingAnItemSavesAnImage() {
        main()
        host.tap("资讯")
        tapIn(page<HomeNewsFragment>(), R.id.tv_news)
        val child = page<HomeNewsChildFragment>()
        assertTrue(textsOf(child).contains("雨季来临注意出行安全"))
        val list = recycler(child)
        (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.iv_share) }.performClick()
        host.idle()
        assertTrue(host.current is SaveImageActivity)
        assertTrue(host.texts().contains("雨季来临注意出行安全"))
        host.tap("id:tv_save_image")
        host.idle(500)
        // Saving must leave exactly one non-empty PNG in Const.FILE_SHARE_IMAGE.
        val saved = File(Const.FILE_SHARE_IMAGE).listFiles().orEmpty().filter { it.name.endsWith(".png") && it.length() > 0 }
        assertEquals(1, saved.size)
    }

    @Test
    fun subscriptionsOpenASubjectWithItsPosts() {
        main()
        host.tap("专题")
        host.tap("新人必读")
        assertTrue(host.current is FeatureDetailActivity)
        host.idle(1000)
        assertTrue(host.texts().contains("社区公约与发帖须知"))
        // The subject's posts are cids 1 and 3, in that order, after idle(1000) lets them load.
        assertEquals(listOf(1, 3), posts(host.current.findViewById(R.id.mRecyclerView)).map { it.cid })
        // the subject's header collapses: its posts get the screen under the toolbar
        assertTrue(host.current.findViewById<View>(R.id.mRecyclerView).height > host.current.window.decorView.height * 3 / 4)
    }

    @Test
    fun localTabShowsTheAreasPostsAndTheAreaCanBeChanged() {
        main()
        host.tap("本地")
        tapIn(page<HomeLocalFragment>(), R.id.postButton)
        // The child page is picked by isHidden, and the same instance is read again after the area
        // changes.
        val posts = page<HomeLocalChildFragment> { !it.isHidden }
        assertEquals(listOf(5), posts(recycler(posts)).map { it.cid })
        tapIn(page<HomeLocalFragment>(), R.id.localButton)
        val wheel = host.find("id:view_wheel") as ListView
        // Clicks the second data row of the area wheel, offset past any header views. The
        // confirmed area then reads 泰国 and the list reloads to cid 6.
        wheel.performItemClick(null, wheel.headerViewsCount + 1, 0)
        host.tap("id:tv_confirm")
        assertEquals("泰国", (host.find("id:localText") as TextView).text.toString())
        assertEquals(listOf(6), posts(recycler(posts)).map { it.cid })
    }

    // ---- helpers ----

    /** Launches, skips the splash ad, closes the start dialogs; logs in through the login screen when asked. */
    private fun main(login: Boolean = false) {
        // The app is launched and the splash ad skipped only on the first call. Later calls in the
        // same test only log in when asked and close the start dialogs.
        if (!started) {
            host.launch(); host.tap("id:tv_jump_out"); started = true
        }
        if (login) host.login()
        host.dismissDialogs()
        host.idle(50)
        assertTrue(host.current is MainActivity)
    }

    /**
     * Reset for every test, since JUnit builds a new instance for each one.
     */
    private var started = false

    private fun home() = (host.current as MainActivity).supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment

    /**
     * Searches HomeFragment and all its nested child fragments depth-first and returns the first T
     * that matches which. It throws when none matches.
     */
    private inline fun <reified T : Fragment> page(crossinline which: (T) -> Boolean = { true }): T =
        all(home()).filterIsInstance<T>().first { which(it) }

    private fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }

    private fun result(type: Int) = (host.current as HomeSearchActivity).supportFragmentManager.fragments
        .filterIsInstance<HomeSearchResultFragment>().first { it.requireArguments().getInt("type") == type }

    private fun tapIn(f: Fragment, id: Int) {
        f.requireView().findViewById<View>(id).performClick()
        host.idle(50)
    }

    private fun recycler(f: Fragment): RecyclerView = f.requireView().findViewById(R.id.mRecyclerView)

    private fun posts(list: RecyclerView) = (list.adapter as BaseRecyclerWithFooterAdapter<*, *>).dataList.filterIsInstance<PostItemB>()

    /**
     * Collects the text of visible TextViews only; an invisible or gone parent hides its whole
     * subtree.
     */
    private fun textsOf(f: Fragment): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(f.requireView())
        return out
    }

    /** Types the keyword and presses the keyboard's search key. */
    private fun search(keyword: String) {
        host.type("id:et_search", keyword)
        (host.find("id:et_search") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.idle()
    }

    /** Pulls the list down with a finger and lets go. */
    private fun pull(f: Fragment) {
        val layout = f.requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout)
        // Each event sits at x 50 with down and event time 0. It is dispatched to the layout, then
        // recycled.
        fun touch(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 50f, y, 0).also { layout.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Moves run from 30 to 390 in steps of 30 and the finger lifts at 400. idle(1000) lets the
        // refresh and the reload finish.
        for (y in 30..400 step 30) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 400f)
        host.idle(1000)
    }

    /**
     * Adds a long-text post with pid 10, plateType 3 and no pictures, whose title doubles as its
     * body.
     */
    private fun addPost(cid: Int, uid: Int, title: String, time: Long) {
        host.server.store.list("contents").add(JsonObject().apply {
            addProperty("cid", cid); addProperty("pid", 10); addProperty("plateType", 3); addProperty("uid", uid)
            addProperty("title", title); addProperty("content", title); addProperty("isLongText", 1)
            addProperty("createTime", time); addProperty("readCnt", 0); add("picInfoList", JsonArray())
        })
    }
}
