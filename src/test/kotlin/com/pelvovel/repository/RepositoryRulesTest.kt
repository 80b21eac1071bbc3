/*
 * Exercises the data library under Robolectric: the JSON request body builder, the message each
 * failed request maps to and the toast that shows it, the account repository's user, user info and
 * cookies, and the misc repository's search history, filters, drafts and news dot. Each test
 * writes through a call and reads the result straight back, so most checks are about order and
 * about what one call leaves in place for the next.
 */
package com.pelvovel.repository

import android.os.Looper
import com.google.gson.JsonArray
import com.pelvovel.repository.bean.base.ApiResponse
import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.post.LocalSavePublishB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.repository.core.ApiObserver
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.net.core.ErrorHandler
import com.pelvovel.repository.net.core.RequestBodyHelper
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/** Rules of the data library that every request and the login state rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RepositoryRulesTest {

    private val account = RepositoryFactory.local().accountRepository()
    private val misc = RepositoryFactory.local().localMiscRepository()

    @Test
    fun requestBodyIsOneJsonObjectOfTheAddedFieldsInOrderTheLastValueWinning() {
        // status is added twice, so it keeps its first place in the object but takes the later
        // value "0"; the numbers and the JsonArray keep their JSON types instead of turning into
        // strings.
        val body = RequestBodyHelper()
            .addRaw("mobile", "13800000000").addRaw("mobile_type", 2).addRaw("status", "1")
            .addRaw("excludeCidList", JsonArray().apply { add(11); add(12) })
            .addRaw("status", "0")
            .builder()
        assertEquals("application/json; charset=utf-8", body.contentType().toString())
        // Writing the body into an okio Buffer gives the exact UTF-8 text a request would send.
        val json = Buffer().also { body.writeTo(it) }.readUtf8()
        assertEquals("""{"mobile":"13800000000","mobile_type":2,"status":"0","excludeCidList":[11,12]}""", json)
    }

    @Test
    fun failedRequestsShowTimeoutRefusedAndHttpErrorMessages() {
        // Each kind of failure maps to a fixed message: a timeout, a refused connection, and an
        // HTTP error whose status code goes in the brackets.
        assertEquals("网络连接超时，请稍后重试", ErrorHandler(SocketTimeoutException("timeout")).errorMessage)
        assertEquals("网络连接失败，请检查网络", ErrorHandler(ConnectException("Connection refused")).errorMessage)
        val http = HttpException(Response.error<Any>(502, "bad gateway".toResponseBody("text/plain".toMediaType())))
        assertEquals("服务器异常(502)，请稍后重试", ErrorHandler(http).errorMessage)

        // the observers toast that message
        object : ApiObserver<ApiResponse<String>, String>(null) {
            override fun getData(baseResponse: String?) = true
        }.onError(ConnectException("Connection refused"))
        // Running the main looper's pending work lets a toast posted there be shown before
        // ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountKeepsTheUserUntilClearedAndClearingEndsTheSession() {
        assertFalse(account.isLogin)
        account.user = UserB("token-1").apply { id = "7"; nickname = "张三"; mobileStatus = 1 }
        account.userInfo = UserInfoB().apply { uid = 7; fanCnt = 3 }
        account.saveDelAccountState(true)
        account.saveLastNoticeTime(1_700_000_000L)
        val url = "http://127.0.0.1/".toHttpUrl()
        // A cookie saved for a local URL puts a session in the shared jar, so the test can show
        // that clearUser empties it.
        RetrofitClient.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "SESSION=abc; Max-Age=3600")!!))

        assertTrue(account.isLogin)
        with(account.user!!) { assertEquals(listOf("token-1", "7", "张三", 1), listOf(access_token, id, nickname, mobileStatus)) }
        assertEquals(3, account.userInfo!!.fanCnt)
        assertTrue(account.delAccountState)
        assertEquals(1_700_000_000L, account.lastNoticeTime)

        // clearUser drops the user, the login state and every cookie but keeps the user info,
        // which only clearUserInfo removes.
        account.clearUser()
        assertFalse(account.isLogin)
        assertNull(account.user)
        assertTrue(RetrofitClient.cookieJar.all().isEmpty())
        assertEquals(7, account.userInfo!!.uid)
        account.clearUserInfo()
        assertNull(account.userInfo)
    }

    @Test
    fun searchHistoryKeepsTheTenLatestDistinctWordsNewestFirst() {
        // Searching "a" again moves it to the front instead of adding a duplicate, which gives a,
        // b rather than a, b, a.
        listOf("a", "b", "a").forEach { misc.addGlobalSearchHistory(it) }
        assertEquals(listOf("a", "b"), misc.globalSearchHistory)
        (1..10).forEach { misc.addGlobalSearchHistory("w$it") }
        // Ten newer words push a and b out: only the ten latest stay, newest first.
        assertEquals(listOf("w10", "w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2", "w1"), misc.globalSearchHistory)
        misc.deleteGlobalSearchHistory("w9")
        // Deleting w9 closes the gap, so w8 moves up to second place.
        assertEquals(listOf("w10", "w8"), misc.globalSearchHistory.take(2))
        misc.clearGlobalSearchHistory()
        assertTrue(misc.globalSearchHistory.isEmpty())
    }

    @Test
    fun filtersDraftsAndTheNewsDotAreKeptAsTheCallersUseThem() {
        misc.saveZPFilters(3, listOf("北京", "上海"))
        // Adding to the list that getZPFilters returns leaves the saved list unchanged, as the
        // next line shows.
        misc.getZPFilters(3).add(0, "不限")
        assertEquals(listOf("北京", "上海"), misc.getZPFilters(3))
        assertTrue(misc.getZPFilters(5).isEmpty())

        // Before any draft is saved, the publish draft already exists with a topicId of 1.
        assertEquals(1, misc.localSavePublishContent.topicId)
        misc.localSavePublishContent(LocalSavePublishB().apply { title = "草稿"; imageUrlList = listOf("u1") })
        assertEquals("草稿", misc.localSavePublishContent.title)
        assertEquals(listOf("u1"), misc.localSavePublishContent.imageUrlList)
        assertNull(misc.localSaveArticleContent.title)
        // Saving a draft replaces the old one whole, so saving an empty draft clears the title.
        misc.localSavePublishContent(LocalSavePublishB())
        assertNull(misc.localSavePublishContent.title)

        // the server's news time is in seconds, the tab's click time in milliseconds
        misc.saveReddotSendTime(1_700_000_000L)
        // Against a send time of 1,700,000,000 s, a click at 1,699,999,999,000 ms is one second
        // earlier and the dot shows; a click at 1,700,000,001,000 ms is one second later and hides
        // it.
        misc.saveReddotClickTime(1_699_999_999_000L)
        assertTrue(misc.isShowReddot)
        misc.saveReddotClickTime(1_700_000_001_000L)
        assertFalse(misc.isShowReddot)
    }
}
