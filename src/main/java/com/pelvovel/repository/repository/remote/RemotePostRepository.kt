/*
 * Declares the remote HTTP endpoints for posts, plates and channels, comments, news, search and
 * reports as a Retrofit service interface, and Retrofit generates its implementation at runtime.
 * Each method maps its arguments onto query parameters or a request body. It returns an RxJava
 * Observable that starts the request only when subscribed, and the payload arrives wrapped in
 * NormalResponseB, as a PageB for paged lists or an ArrayList for unpaged ones. The methods keep
 * no shared state and need no call order; paging values such as index, pageSize, lastTime,
 * lastAdId and lastCid are supplied by the caller on every call.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.request.CommentRequestB
import com.pelvovel.repository.bean.request.EditMyChannelRequestItemB
import com.pelvovel.repository.bean.request.PublishArticleRequestB
import com.pelvovel.repository.bean.request.PublishPostRequestB
import com.pelvovel.repository.bean.response.AllChannelItemB
import com.pelvovel.repository.bean.response.AllPlateItemB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.ChannelItemB
import com.pelvovel.repository.bean.response.ClassifiedChannelB
import com.pelvovel.repository.bean.response.CommentDetailB
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.CurrentLocalB
import com.pelvovel.repository.bean.response.DiscoverHeaderPostB
import com.pelvovel.repository.bean.response.FeatureItemB
import com.pelvovel.repository.bean.response.HomeNewsItemB
import com.pelvovel.repository.bean.response.HomePlateB
import com.pelvovel.repository.bean.response.HotJobB
import com.pelvovel.repository.bean.response.NewsDetailB
import com.pelvovel.repository.bean.response.PlateDetailB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.PostDetailB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.bean.response.PostListBV2
import com.pelvovel.repository.bean.response.RelatedNewsB
import com.pelvovel.repository.bean.response.RelatedReadingB
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.bean.response.SearchPostB
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every method is declared, none implemented, so any change to a path, annotation or parameter
 * name changes the wire request directly, and callers must subscribe to the returned Observable or
 * no request is sent.
 */
interface RemotePostRepository {
    /**
     * The type value goes out as a query parameter, and the list of banners comes back unpaged.
     */
    @GET("/api/banner/list")
    fun getBanner(@Query("type") type: Int): Observable<NormalResponseB<ArrayList<BannerB>>>

    /**
     * Index, pageSize, sortType and lastAdId are all non-null Int, so each is always written into
     * the query string, even when it is zero.
     */
    @GET("/api/home/slide/list")
    fun getCommunityIndexPostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sortType") sortType: Int,
        @Query("lastAdId") lastAdId: Int
    ): Observable<NormalResponseB<PostListB>>

    /**
     * Takes no arguments, so whatever scopes the result to a user has to travel outside this
     * signature, such as through headers added elsewhere on the client.
     */
    @GET("/api/user/plate/list")
    fun getMyChannel(): Observable<NormalResponseB<ArrayList<ChannelItemB>>>

    /**
     * The whole list goes as the JSON or other converter-encoded POST body. An empty list is still
     * sent as a body, and the reply carries only a BaseB status object.
     */
    @POST("/api/user/plate/update")
    fun editMyChannel(
        @Body listI: ArrayList<EditMyChannelRequestItemB>
    ): Observable<NormalResponseB<BaseB>>

    /**
     * Shares the return type with getHotTopicNew but calls a different path, so switching between
     * the two needs no change for callers of the result.
     */
    @GET("/api/topic/list/random")
    fun getHotTopic(): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * Same shape as getHotTopic, with no parameters, reading from the plate endpoint instead of
     * the topic one.
     */
    @GET("/api/plate/getPlateRand")
    fun getHotTopicNew(): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * Paged by index and pageSize. The result is a PageB of feature items, which the posts under
     * one of them are then fetched by through getFeaturePostList and its sid.
     */
    @GET("/api/subject/list")
    fun getFeatureList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<FeatureItemB>>>

    /**
     * 社区首页-当地
     */
    @GET("/api/plate/recommend/list")
    fun getDiscoverLocalPostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("pid") pid: Int,
        @Query("lastAdId") lastAdId: Int
    ): Observable<NormalResponseB<PostListB>>

    /**
     * 社区首页-精选
     */
    @GET("/api/subject/content/list")
    fun getFeaturePostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sid") sid: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * 资讯首页-圈粉
     */
    @GET("/api/news/publish/fan")
    fun getFanNews(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * A plain unpaged list with no inputs.
     */
    @GET("/api/plate/top/list")
    fun getDiscoverCommunityPlates(): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * Paged variant of the plate list. The nullable level, upid and sortType are dropped from the
     * query by Retrofit when null, so passing null means the parameter is absent, not that it is
     * sent empty. For example, level=null, upid=5 yields only plateType, upid, index and pageSize.
     */
    @GET("/api/plate/list")
    fun getPlateList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("plateType") plateType: Int,
        @Query("level") level: Int?,
        @Query("upid") upid: Int?,
        @Query("sortType") sortType: Int?
    ): Observable<NormalResponseB<PageB<PlateItemB>>>

    /**
     * Overload of getPlateList that picks the unpaged endpoint just by leaving out index and
     * pageSize. It returns a bare ArrayList instead of a PageB, and its nullable filters are
     * omitted from the query when null.
     */
    @GET("/api/plate/list/noPage")
    fun getPlateList(
        @Query("plateType") plateType: Int,
        @Query("level") level: Int?,
        @Query("upid") upid: Int?,
        @Query("sortType") sortType: Int?
    ): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * Hits the same unpaged path as the overload above but sends only plateType, so level, upid
     * and sortType never appear in this request.
     */
    @GET("/api/plate/list/noPage")
    fun getBusinessPlate(
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * 社区专业版-发贴模块
     */
    @GET("/api/plate/list/can/publish")
    fun getEditPlateList(
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * Returns AllPlateItemB rather than PlateItemB, so its items are a different shape from the
     * other plate lists.
     */
    @GET("/api/plate/all")
    fun getAllPlates(): Observable<NormalResponseB<ArrayList<AllPlateItemB>>>

    /**
     * The server answer payload is a String, unlike most writes here, which return BaseB.
     */
    @POST("/api/content/save")
    fun publishPost(
        @Body body: PublishPostRequestB
    ): Observable<NormalResponseB<String>>

    /**
     * 获取帖子详情
     */
    @GET("/api/content/detail")
    fun getPostDetail(@Query("cid") cid: Int, @Query("plateType") plateType: Int): Observable<NormalResponseB<PostDetailB>>

    /**
     * 删除帖子
     */
    @POST("/api/content/del")
    fun deletePost(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 点赞评论
     */
    @POST("/api/content/comment/like/modify")
    fun likeComment(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 评论
     */
    @POST("/api/content/comment/save")
    fun comment(@Body body: CommentRequestB): Observable<NormalResponseB<String>>

    /**
     * 点赞话题帖子
     */
    @POST("/api/content/like/modify")
    fun likePost(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * [当地]首页
     */
    @GET("/api/plate/getBase")
    fun getHomeLocalPlate(): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * All six parameters are non-null, so showOwner and plateType are always sent. A caller
     * wanting defaults has to pick concrete values itself.
     */
    @GET("/api/contentComment/pageList")
    fun getCommentList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("cid") cid: Int,
        @Query("sortType") sortType: Int,
        @Query("plateType") plateType: Int,
        @Query("showOwner") showOwner: Int
    ): Observable<NormalResponseB<PageB<CommentItemB>>>

    /**
     * [首页]帖子列表
     */
    @GET("/api/thread/referrer/list")
    fun getHomePostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastTime") lastTime: Long,
        @Query("sortType") sortType: Int,
        @Query("plateType") plateType: Int,
        @Query("lastAdId") lastAdId: Int,
    ): Observable<NormalResponseB<PostListB>>

    /**
     * Posts to the same path as the GET getHomePostList, but with a fixed apiVersion header of 10
     * and a caller-built RequestBody. It expects PostListBV2 back, so the header is what separates
     * the two response shapes on one path.
     */
    @Headers("apiVersion:10")
    @POST("/api/thread/referrer/list")
    fun getHomePostListV2(@Body params: RequestBody): Observable<NormalResponseB<PostListBV2>>

    /**
     * 社区首页-分类
     */
    @GET("/api/plate/type")
    fun getClassifiedChannel(): Observable<NormalResponseB<ClassifiedChannelB>>

    /**
     * Pid is nullable and omitted from the query when null, while lastTime is a Long that is
     * always sent.
     */
    @GET("/api/content/list")
    fun getPostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("pid") pid: Int?,
        @Query("lastTime") lastTime: Long,
        @Query("sortType") sortType: Int,
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<PostListB>>

    /**
     * 资讯-最新
     */
    @GET("/api/news/list")
    fun getHomeNews(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastTime") lastTime: Long
    ): Observable<NormalResponseB<PageB<HomeNewsItemB>>>

    /**
     * 资讯-最热
     */  //热门帖子列表
    @GET("/api/information/hot/list")
    fun getHomeNewsHotPostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastTime") lastTime: Long,
        @Query("lastAdId") lastAdId: Int
    ): Observable<NormalResponseB<PostListB>>

    /**
     * Unpaged and without arguments. It returns HomePlateB items, a separate type from PlateItemB.
     */
    @GET("/api/home/plate/list")
    fun getHomePlate(): Observable<NormalResponseB<ArrayList<HomePlateB>>>

    /**
     * fid, pid and lastTime are nullable and left out of the query when null. sortType, lastAdId
     * and plateType are always sent, so with fid=null, pid=7 and lastTime=null the query holds
     * index, pageSize, pid, sortType, lastAdId and plateType.
     */
    @GET("/api/plate/post/list")
    fun getPostListV2(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("fid") fid: Int?,
        @Query("pid") pid: Int?,
        @Query("lastTime") lastTime: Long?,
        @Query("sortType") sortType: Int,
        @Query("lastAdId") lastAdId: Int,
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<PostListB>>

    /**
     * 发表近况 文章
     */
    @POST("/api/longtext/save")
    fun publishArticle(
        @Body body: PublishArticleRequestB
    ): Observable<NormalResponseB<String>>

    /**
     * Reads the current local selection. The matching write is changeSelectLocal, and the two
     * share no state on the client side.
     */
    @GET("/api/plate/user/choice")
    fun getCurrentLocal(): Observable<NormalResponseB<CurrentLocalB>>

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's own path instead of from the host root. The two only match when the base URL has
     * no path segment.
     */
    @GET("api/plate/group/list")
    fun getLocalPlates(@Query("pid") pid: Int): Observable<NormalResponseB<ArrayList<PlateItemB>>>

    /**
     * The body is a prebuilt RequestBody, so its content type and encoding are set entirely by the
     * caller.
     */
    @POST("/api/plate/nation/choice")
    fun changeSelectLocal(
        @Body body: RequestBody
    ): Observable<NormalResponseB<BaseB>>

    /**
     * 搜索全局的张贴
     */
    @GET("/api/search/content/list")
    fun searchGlobalPost(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("searchStr") searchStr: String,
        @Query("plateType") plateType: Int,
        @Query("lastCid") lastCid: Int
    ): Observable<NormalResponseB<PageB<SearchPostB>>>

    /**
     * 搜索全局的版块
     */
    @GET("/api/search/plate/list")
    fun searchGlobalPlate(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("searchStr") searchStr: String,
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<PageB<PlateItemB>>>

    /**
     * Both pid and plateType are required, non-null query parameters.
     */
    @GET("/api/plate/detail")
    fun getPlateDetail(
        @Query("pid") pid: Int,
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<PlateDetailB>>

    /**
     * Uses nid rather than cid or pid as the key, together with plateType.
     */
    @GET("/api/news/detail")
    fun getNewsDetail(
        @Query("nid") nid: Int,
        @Query("plateType") plateType: Int
    ): Observable<NormalResponseB<NewsDetailB>>

    /**
     * Pid here is a nullable Long rather than the Int used by other endpoints, and it is omitted
     * when null. Callers holding an Int plate id must widen it.
     */
    @GET("/api/content/baselist")
    fun getHomeLocalPostList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lastTime") lastTime: Long,
        @Query("plateType") plateType: Int,
        @Query("pid") pid: Long?
    ): Observable<NormalResponseB<PostListB>>

    /**
     * Loads a single comment thread through the post cid and the comment comId, with sortType
     * deciding the order. getCommentList serves the paged list for the same cid.
     */
    @GET("/api/content/detail/comment/one/get")
    fun getCommentDetail(
        @Query("cid") cid: Int,
        @Query("comId") comId: Int,
        @Query("sortType") sortType: Int
    ): Observable<NormalResponseB<CommentDetailB>>

    /**
     * 相关阅读
     */
    @GET("/api/content/list/rand")
    fun getRelateReading(@Query("pid") pid: Int): Observable<NormalResponseB<ArrayList<RelatedReadingB>>>

    /**
     * 3个随机'相关新闻'
     */
    @GET("/api/news/list/rand")
    fun getRelateNews(@Query("pid") pid: Int, @Query("cnt") cnt: Int = 3): Observable<NormalResponseB<ArrayList<RelatedNewsB>>>

    /**
     * 随机帖子
     */
    @GET("/api/content/rand/list")
    fun getRandomDiscoverHeaderPost(): Observable<NormalResponseB<ArrayList<DiscoverHeaderPostB>>>

    /**
     * 获取存在提醒-> 粉丝发布的资讯
     */
    @GET("/api/user/content/publish/fan")
    fun getFanPost(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>>

    /**
     * 随便看看-> feature hot job
     */
    @GET("/api/position/saveListLimit")
    fun getRecommendHotJob(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("stype") type: Int
    ): Observable<NormalResponseB<PageB<HotJobB>>>

    /**
     * 随便看看-> 推荐帖子
     */
    @GET("/api/recom/content/list")
    fun getRecommendPost(
        @Query("lastAdId") lastAdId: Int,
        @Query("cidList") cidList: String
    ): Observable<NormalResponseB<PostListB>>

    /**
     * 点赞/收藏版块
     */
    @POST("/api/plate/collect")
    fun collectPlate(@Body req: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 熱門話題-> 所有版块
     */
    @GET("/api/channel/list")
    fun getAllChannel(): Observable<NormalResponseB<ArrayList<AllChannelItemB>>>

    /**
     * 分享/举报/反馈 类型 列表
     */
    @GET("/api/master/tipoff/code/list/get")
    fun getReportList(
        @Query("key") key: String,
        @Query("subsiteId") subsiteId: Int
    ): Observable<NormalResponseB<ArrayList<ReportB>>>

    /**
     * 分享/举报/反馈
     */
    @POST("/api/tipoff/add")
    fun report(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>

    /**
     * 删除评论
     */
    @POST("/api/content/comment/del")
    fun deleteComment(@Body body: RequestBody): Observable<NormalResponseB<BaseB>>
}
