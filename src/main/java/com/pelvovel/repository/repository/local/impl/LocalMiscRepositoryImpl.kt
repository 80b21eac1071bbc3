/*
 * Implements LocalMiscRepository over one preferences file: objects and string lists go through
 * Gson, while numbers and the home text are stored as plain preference values. Readers do not fail
 * on a missing key; they return 0, null, an empty list or a new empty draft. Search history is a
 * deduplicated list with the newest first, capped at MAX_SEARCH_HISTORY entries. The red dot
 * compares a stored send time with a stored click time.
 */
package com.pelvovel.repository.repository.local.impl

import com.google.gson.reflect.TypeToken
import com.pelvovel.repository.bean.post.LocalSavePublishB
import com.pelvovel.repository.bean.response.ShareUrlBean
import com.pelvovel.repository.repository.local.LocalMiscRepository

/**
 * 杂项本地数据保存在 SharedPreferences，对象以 Gson 序列化
 */
class LocalMiscRepositoryImpl private constructor() : GsonPrefsRepository(PREFS), LocalMiscRepository {

    companion object {
        val instance by lazy { LocalMiscRepositoryImpl() }

        private const val PREFS = "repository_misc"
        private const val KEY_INSET_TOP = "inset_top"
        private const val KEY_ZP_FILTERS = "zp_filters_"
        private const val KEY_ARTICLE_CONTENT = "article_content"
        private const val KEY_PUBLISH_CONTENT = "publish_content"
        private const val KEY_COMMENT_SORT_TYPE = "comment_sort_type"
        private const val KEY_SEARCH_HISTORY = "global_search_history"
        private const val KEY_SHARE_URL = "share_url"
        private const val KEY_HOME_LOCAL_PID = "home_local_pid"
        private const val KEY_HOME_LOCAL_TEXT = "home_local_text"
        private const val KEY_REDDOT_SEND_TIME = "reddot_send_time"
        private const val KEY_REDDOT_CLICK_TIME = "reddot_click_time"
        private const val KEY_LAST_AD_POP_TIME = "last_ad_pop_time"

        // 搜索历史最多保存条数
        private const val MAX_SEARCH_HISTORY = 10
    }

    /**
     * Returns a new mutable list on each call, empty when the key is missing or the JSON holds
     * null, so callers may change it freely.
     */
    private fun readStrings(key: String): ArrayList<String> {
        val json = prefs.getString(key, null) ?: return arrayListOf()
        return gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type) ?: arrayListOf()
    }

    override fun getInsetTop(): Int = prefs.getInt(KEY_INSET_TOP, 0)

    override fun saveInsetTop(insetTop: Int) {
        prefs.edit().putInt(KEY_INSET_TOP, insetTop).apply()
    }

    /**
     * The type is appended to the key prefix, so type 3 is stored under zp_filters_3.
     */
    override fun getZPFilters(type: Int): ArrayList<String> = readStrings(KEY_ZP_FILTERS + type)

    override fun saveZPFilters(type: Int, titles: List<String>) = write(KEY_ZP_FILTERS + type, titles)

    /**
     * With no saved draft, a new empty LocalSavePublishB is returned instead of null.
     */
    override fun getLocalSaveArticleContent(): LocalSavePublishB =
        read(KEY_ARTICLE_CONTENT, LocalSavePublishB::class.java) ?: LocalSavePublishB()

    override fun localSaveArticleContent(content: LocalSavePublishB) = write(KEY_ARTICLE_CONTENT, content)

    override fun getLocalSavePublishContent(): LocalSavePublishB =
        read(KEY_PUBLISH_CONTENT, LocalSavePublishB::class.java) ?: LocalSavePublishB()

    override fun localSavePublishContent(content: LocalSavePublishB) = write(KEY_PUBLISH_CONTENT, content)

    override fun getCommentSortType(): Int = prefs.getInt(KEY_COMMENT_SORT_TYPE, 0)

    override fun saveCommentSortType(sortType: Int) {
        prefs.edit().putInt(KEY_COMMENT_SORT_TYPE, sortType).apply()
    }

    override fun getGlobalSearchHistory(): ArrayList<String> = readStrings(KEY_SEARCH_HISTORY)

    override fun addGlobalSearchHistory(keyWord: String) {
        // Trace: with [b, a] stored, adding a removes it and inserts it first, giving [a, b]. With
        // ten stored and a new word, the last one drops off at take.
        val history = getGlobalSearchHistory()
        history.remove(keyWord)
        history.add(0, keyWord)
        write(KEY_SEARCH_HISTORY, history.take(MAX_SEARCH_HISTORY))
    }

    override fun deleteGlobalSearchHistory(keyWord: String) {
        // remove drops the first equal entry; addGlobalSearchHistory keeps entries unique, so that
        // is the only one.
        write(KEY_SEARCH_HISTORY, getGlobalSearchHistory().apply { remove(keyWord) })
    }

    override fun clearGlobalSearchHistory() {
        prefs.edit().remove(KEY_SEARCH_HISTORY).apply()
    }

    override fun getShareUrlCache(): ShareUrlBean? = read(KEY_SHARE_URL, ShareUrlBean::class.java)

    override fun setShareUrlCache(shareUrl: ShareUrlBean?) = write(KEY_SHARE_URL, shareUrl)

    /**
     * contains tells "never saved" (null) apart from a saved 0; the value is stored as a long
     * though saved from an int.
     */
    override fun getHomeLocalPid(): Long? =
        if (prefs.contains(KEY_HOME_LOCAL_PID)) prefs.getLong(KEY_HOME_LOCAL_PID, 0L) else null

    override fun saveHomeLocalPid(pid: Int) {
        prefs.edit().putLong(KEY_HOME_LOCAL_PID, pid.toLong()).apply()
    }

    override fun getHomeLocalText(): String? = prefs.getString(KEY_HOME_LOCAL_TEXT, null)

    override fun saveHomeLocalText(text: String?) {
        prefs.edit().putString(KEY_HOME_LOCAL_TEXT, text).apply()
    }

    override fun saveReddotSendTime(time: Long) {
        prefs.edit().putLong(KEY_REDDOT_SEND_TIME, time).apply()
    }

    override fun saveReddotClickTime(time: Long) {
        prefs.edit().putLong(KEY_REDDOT_CLICK_TIME, time).apply()
    }

    /**
     * 最新消息时间晚于上次点击时才显示红点（服务端时间为秒时换算为毫秒）
     */
    override fun isShowReddot(): Boolean {
        val sendTime = prefs.getLong(KEY_REDDOT_SEND_TIME, 0L)
        // Send times below 100_000_000_000 are taken as seconds and multiplied by 1000, so 5_000
        // becomes 5_000_000; the click time is compared unconverted.
        val sendMillis = if (sendTime < 100_000_000_000L) sendTime * 1000 else sendTime
        // With nothing saved, both sides are 0 and no red dot shows.
        return sendMillis > prefs.getLong(KEY_REDDOT_CLICK_TIME, 0L)
    }

    override fun saveLastAdPopTime(time: Long) {
        prefs.edit().putLong(KEY_LAST_AD_POP_TIME, time).apply()
    }
}
