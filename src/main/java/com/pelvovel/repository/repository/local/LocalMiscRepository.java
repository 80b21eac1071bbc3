/*
 * Declares assorted small values kept on the device: inset height, per-type filter titles, two
 * drafts, comment sort, search history, share URL cache, home section, red-dot times and the last
 * ad popup time. LocalMiscRepositoryImpl stores them in SharedPreferences.
 */
package com.pelvovel.repository.repository.local;

import com.pelvovel.repository.bean.post.LocalSavePublishB;
import com.pelvovel.repository.bean.response.ShareUrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地杂项存储（Java 接口：调用方同时用属性与 getter 两种写法）
 */
public interface LocalMiscRepository {

    /**
     * 状态栏高度
     */
    int getInsetTop();

    void saveInsetTop(int insetTop);

    /**
     * 招聘筛选项（按类型保存的标题列表），每次返回新的可修改列表
     */
    ArrayList<String> getZPFilters(int type);

    /**
     * Titles are kept per type value, so saving one type leaves the others unchanged.
     */
    void saveZPFilters(int type, List<String> titles);

    /**
     * 文章草稿
     */
    LocalSavePublishB getLocalSaveArticleContent();

    void localSaveArticleContent(LocalSavePublishB content);

    /**
     * 帖子草稿
     */
    LocalSavePublishB getLocalSavePublishContent();

    void localSavePublishContent(LocalSavePublishB content);

    /**
     * 评论排序方式
     */
    int getCommentSortType();

    void saveCommentSortType(int sortType);

    /**
     * 全局搜索历史，最近的在前
     */
    ArrayList<String> getGlobalSearchHistory();

    void addGlobalSearchHistory(String keyWord);

    void deleteGlobalSearchHistory(String keyWord);

    void clearGlobalSearchHistory();

    /**
     * 分享地址缓存
     */
    ShareUrlBean getShareUrlCache();

    void setShareUrlCache(ShareUrlBean shareUrl);

    /**
     * 首页本地版块
     */
    Long getHomeLocalPid();

    /**
     * Takes an int, but getHomeLocalPid returns a nullable Long, which is null until a value has
     * been saved.
     */
    void saveHomeLocalPid(int pid);

    String getHomeLocalText();

    void saveHomeLocalText(String text);

    /**
     * 首页新闻红点：有新于上次点击的消息时显示
     */
    void saveReddotSendTime(long time);

    void saveReddotClickTime(long time);

    boolean isShowReddot();

    void saveLastAdPopTime(long time);
}
