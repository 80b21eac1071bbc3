/*
 * Robolectric tests of the Discover tab and the plate, collection and topic screens it leads to.
 * They run as zhangsan, whose stored user the tests address as 1001, through an AppHost.
 * openDiscover logs in and returns the single DiscoverFragment, page<T>() fetches one of its child
 * pages, and cids reads post ids straight from a list's adapter, so order can be checked apart
 * from what is drawn. Some screens draw with Compose, so drawFrame forces a draw before texts are
 * read. Assertions check texts, adapter order, the server's request log and its stored collections
 * and user fields.
 */
package com.elnorio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.host.AppHost
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.ui.activity.AllPlateActivity
import com.elnorio.app.ui.activity.ChildPlateActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.MoreTopicActivity
import com.elnorio.app.ui.activity.MyCollectActivity
import com.elnorio.app.ui.activity.TopicDetailActivity
import com.elnorio.app.ui.dialog.CountryChooseDialog
import com.elnorio.app.ui.fragment.DiscoverCommunityFragment
import com.elnorio.app.ui.fragment.DiscoverFragment
import com.elnorio.app.ui.fragment.DiscoverLocalFragment
import com.elnorio.app.ui.fragment.HomePlateFragment
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.universalib.view.widget.MultiplyStateView
import com.wx.wheelview.widget.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Discover community, Discover local, plates and collections, topics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiscoverJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    /** Launch, skip the ad, log in as zhangsan and open the Discover tab. */
    private fun openDiscover(): DiscoverFragment {
        host.toMain("zhangsan")
        host.tap("id:tvDiscover")
        // lets Compose draw what arrived
        host.idle(500)
        // single() throws unless exactly one DiscoverFragment is attached.
        return (host.current as MainActivity).supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single()
    }

    /** Robolectric draws no frames: draw the screen once, as the display would, so Compose lays out what it recomposed. */
    private fun drawFrame() {
        val root = host.current.window.decorView
        // The bitmap matches the decor view's size, so the screen must already be laid out; a zero
        // size makes createBitmap throw.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        host.idle()
    }

    /**
     * Also uses single(), so a test that expects a page to be absent checks the fragment list with
     * none instead.
     */
    private inline fun <reified T : Fragment> DiscoverFragment.page(): T = childFragmentManager.fragments.filterIsInstance<T>().single()

    /** The cids a post list shows, in order. */
    private fun cids(root: View): List<Int> =
        ((root.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseRecyclerWithFooterAdapter<*, *>).getDataList())
            .filterIsInstance<PostItemB>().map { it.cid }

    @Test
    fun communityShowsTopPlatesHeaderPostAndHotPosts() {
        val discover = openDiscover()
        val texts = host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("社区", "柬埔寨", "全部板块")))
        // All four loads must have been requested by the time the tab shows.
        assertTrue(host.server.requests.containsAll(listOf("GET /api/plate/user/choice", "GET /api/plate/top/list", "GET /api/content/rand/list", "GET /api/home/slide/list")))
        // hottest first
        assertEquals(listOf(1, 2, 6, 3, 7, 4, 5, 781596), cids(discover.page<DiscoverCommunityFragment>().requireView()))
    }

    @Test
    fun communitySortTabsReorderThePosts() {
        val community = openDiscover().page<DiscoverCommunityFragment>().requireView()
        host.tap("id:tv_sort_new")
        // Newest-first order; 781596 stays last in both this order and the hot order.
        assertEquals(listOf(1, 7, 6, 5, 4, 3, 2, 781596), cids(community))
        // Checks that rows are laid out, not only that the data changed.
        assertTrue(community.findViewById<RecyclerView>(R.id.mRecyclerView).childCount > 0)
        host.tap("id:tv_sort_adopt")
        // The adopt sort lists only two posts.
        assertEquals(listOf(2, 1), cids(community))
        host.tap("id:tv_sort_hot")
        assertEquals(1, cids(community).first())
    }

    @Test
    fun localTabShowsTheRegionsPostsAndAnotherRegionCanBeChosen() {
        val discover = openDiscover()
        // Taps the region's tab by its label.
        host.tap("柬埔寨")
        host.idle(100)
        val local = discover.page<DiscoverLocalFragment>()
        assertEquals(listOf(5), cids(local.requireView()))
        assertTrue(host.server.requests.containsAll(listOf("GET /api/plate/group/list", "GET /api/plate/recommend/list")))
        assertTrue(host.screen(), host.texts().containsAll(listOf("切换国家", "金边同城")))
        host.tap("切换国家")
        val wheel = host.find("id:view_wheel") as WheelView<*>
        assertEquals(listOf("柬埔寨", "泰国"), wheel.wheelData)
        // ListView positions count header views, so the second entry sits at 1 plus
        // headerViewsCount.
        wheel.performItemClick(null, 1 + wheel.headerViewsCount, 0)
        host.tap("id:tv_confirm")
        host.idle(100)
        // Choosing a region stores its pid 200 on the user, and the local list then shows that
        // region's post.
        assertEquals(200, host.server.store.user(1001)!!.get("localPid").asInt)
        assertTrue(host.screen(), host.texts().containsAll(listOf("泰国", "曼谷同城")))
        assertEquals(listOf(6), cids(local.requireView()))
    }

    @Test
    fun noRegionMeansNoLocalTab() {
        // Clearing the region on both the user and the defaults leaves no region to show, so the
        // local page and its tab label are absent.
        host.server.store.user(1001)!!.remove("localPid")
        host.server.store.obj("defaults").remove("localPid")
        val discover = openDiscover()
        assertTrue(discover.childFragmentManager.fragments.none { it is DiscoverLocalFragment })
        assertFalse(host.texts().contains("柬埔寨"))
    }

    @Test
    fun openAPlateSortCollectAndFindItInMyCollections() {
        openDiscover()
        host.tap("全部板块")
        host.idle(500)
        // The plate list shows its texts only after a drawn frame.
        drawFrame()
        assertTrue(host.current is AllPlateActivity)
        assertTrue(host.texts().containsAll(listOf("生活", "工作")))
        host.tap("求职")
        val plate = host.current as ChildPlateActivity
        assertEquals("求职交流", plate.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
        val root = plate.window.decorView
        // The plate's posts are read from the activity's decor view, which holds its RecyclerView.
        assertEquals(listOf(1, 7), cids(root))
        // the cards are on screen, under the plate's header
        assertTrue(root.findViewById<RecyclerView>(R.id.mRecyclerView).childCount > 0)
        host.tap("id:tv_sort_new")
        assertEquals(listOf(7, 1), cids(root))
        // 48小时 has no post: the empty tip and none of the last sort's rows
        host.tap("id:tv_sort_48h")
        assertEquals(emptyList<Int>(), cids(root))
        // The tip text is the same as MultiplyStateView's default empty text.
        assertTrue(host.screen(), host.texts().contains("暂无数据"))
        host.tap("id:tv_sort_new")
        assertEquals(listOf(7, 1), cids(root))
        // isShown needs the list and every ancestor to be visible, so the empty state must have
        // been left.
        assertTrue(root.findViewById<RecyclerView>(R.id.mRecyclerView).isShown)

        host.tap("id:tv_collect")
        assertEquals("已收藏", plate.findViewById<android.widget.TextView>(R.id.tv_collect).text.toString())
        // The store keeps the collect pair of user 1001 and 21.
        assertTrue(host.server.store.has("collect", 1001, 21))

        host.back()
        // Two backs: from the plate screen, then from the all-plates screen, back to Main.
        host.back()
        host.tap("id:tvMe")
        host.tap("id:ll_like_cnt")
        host.idle(100)
        drawFrame()
        assertTrue(host.current is MyCollectActivity)
        // The seeded collection and the one just added both appear.
        assertTrue(host.texts().containsAll(listOf("外卖", "求职")))
        // uncollect one there: its button turns back to "收藏"
        host.tap("已收藏")
        drawFrame()
        // One tap uncollects one plate, which leaves one pair for the user.
        assertEquals(1, host.server.store.right("collect", 1001).size)
        // Both labels are on screen: the uncollected card reads 收藏 and the other still reads 已收藏.
        assertTrue(host.screen(), host.texts().containsAll(listOf("收藏", "已收藏")))
    }

    @Test
    fun collectThenUncollectAPlate() {
        openDiscover()
        host.tap("全部板块")
        host.idle(500)
        drawFrame()
        host.tap("外卖")
        val plate = host.current as ChildPlateActivity
        val collect = plate.findViewById<android.widget.TextView>(R.id.tv_collect)
        // zhangsan collected this plate in the seed
        assertEquals("已收藏", collect.text.toString())
        // Each tap flips both the label and the stored pair for plate 10.
        host.tap("id:tv_collect")
        assertEquals("收藏", collect.text.toString())
        assertFalse(host.server.store.has("collect", 1001, 10))
        host.tap("id:tv_collect")
        assertEquals("已收藏", collect.text.toString())
        assertTrue(host.server.store.has("collect", 1001, 10))

    }

    @Test
    fun topicTagOpensTopicsAndATopicsPosts() {
        val community = openDiscover().page<DiscoverCommunityFragment>().requireView()
        assertTrue(cids(community).contains(4))
        // the topic post's "话题" tag
        UIHelper.gotoMoreTopicActivity(host.current)
        host.idle()
        assertTrue(host.current is MoreTopicActivity)
        assertTrue(host.texts().containsAll(listOf("#今日分享#", "#周末去哪儿#")))
        host.tap("#今日分享#")
        val topic = host.current as TopicDetailActivity
        assertTrue(host.texts().containsAll(listOf("#今日分享#", "最新", "最热")))
        // The pager must fill most of the screen: with a decor view 2000 high, it must be taller
        // than 1500.
        assertTrue(topic.findViewById<View>(R.id.view_pager).height > topic.window.decorView.height * 3 / 4)
        // Taken as the 最新 page, the first HomePlateFragment lists only post 4.
        val newest = topic.supportFragmentManager.fragments.filterIsInstance<HomePlateFragment>().first()
        assertEquals(listOf(4), cids(newest.requireView()))
    }
}
