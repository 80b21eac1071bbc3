/*
 * Gives the app one shared object for the post, plate, comment, channel and feed calls declared by
 * RemotePostRepository, and each of these calls returns an Observable. Every override follows the
 * same path. It asks RetrofitClient.default to create an implementation of RemotePostRepository
 * itself. It then calls the method of the same name on that object, passing the caller's arguments
 * unchanged and in the same order, and composes RxSchedulers.toMain() onto the result. The class
 * keeps no state between calls, so its methods may be called in any order.
 */
package com.pelvovel.repository.repository.remote.impl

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
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemotePostRepository
import com.pelvovel.universalib.rx.RxSchedulers
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

/**
 * The private constructor makes the companion's instance the only way to get this class. Callers
 * can hold it by its RemotePostRepository type.
 */
class RemotePostRepositoryImpl  private constructor(): RemotePostRepository {

    companion object {
        /**
         * Kotlin's lazy uses synchronized initialization by default. The first access from any
         * thread builds the single instance, and every later access reuses it. The class has no
         * fields, so sharing it across callers carries no per-call state.
         */
        val instance: RemotePostRepositoryImpl by lazy {
            RemotePostRepositoryImpl()
        }
    }

    /**
     * This shows the pattern used by every method below. The object returned by create is never
     * stored, so each call runs create again. Nothing here catches errors, retries or unwraps
     * NormalResponseB, so the subscriber gets the envelope and any failure just as the generated
     * call and the toMain transformer emit them.
     */
    override fun getBanner(type: Int): Observable<NormalResponseB<ArrayList<BannerB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getBanner(type).compose(RxSchedulers.toMain())
    }

    override fun getHomePlate(): Observable<NormalResponseB<ArrayList<HomePlateB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomePlate().compose(RxSchedulers.toMain())
    }

    /**
     * An empty searchStr is not rejected here. lastCid travels with index and pageSize without
     * being checked against them, so keeping the page number and the cursor consistent is up to
     * the caller.
     */
    override fun searchGlobalPost(
        index: Int,
        pageSize: Int,
        searchStr: String,
        plateType: Int,
        lastCid: Int
    ): Observable<NormalResponseB<PageB<SearchPostB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).searchGlobalPost(index, pageSize,searchStr,plateType,lastCid).compose(RxSchedulers.toMain())
    }

    override fun searchGlobalPlate(
        index: Int,
        pageSize: Int,
        searchStr: String,
        plateType: Int
    ): Observable<NormalResponseB<PageB<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).searchGlobalPlate(index, pageSize,searchStr,plateType).compose(RxSchedulers.toMain())
    }

    override fun getPlateDetail(pid: Int, plateType: Int): Observable<NormalResponseB<PlateDetailB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPlateDetail(pid,plateType).compose(RxSchedulers.toMain())
    }

    /**
     * pid is nullable and is forwarded as null when absent, because this layer supplies no default
     * plate.
     */
    override fun getPostList(index: Int, pageSize: Int,pid: Int?, lastTime: Long, sortType: Int, plateType: Int): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPostList(index, pageSize,pid,lastTime, sortType,plateType).compose(RxSchedulers.toMain())
    }

    /**
     * Compared with getPostList, this adds fid and lastAdId and makes lastTime nullable as well as
     * pid, but it still returns PostListB. Five of the parameters are Int, so the compiler would
     * not catch two of them being swapped in the forwarding call. Their order here must stay
     * index, pageSize, fid, pid, lastTime, sortType, lastAdId, plateType.
     */
    override fun getPostListV2(index: Int, pageSize: Int,fid:Int?,pid: Int?, lastTime: Long?, sortType: Int,lastAdId:Int,plateType: Int): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPostListV2(index, pageSize,fid,pid,lastTime, sortType,lastAdId,plateType).compose(RxSchedulers.toMain())
    }

    override fun getDiscoverLocalPostList(
        index: Int,
        pageSize: Int,
        pid: Int,
        lastAdId: Int
    ): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getDiscoverLocalPostList(index, pageSize,pid, lastAdId).compose(RxSchedulers.toMain())

    }

    override fun getRecommendHotJob(
        index: Int,
        pageSize: Int,
        stype: Int
    ): Observable<NormalResponseB<PageB<HotJobB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getRecommendHotJob(index, pageSize,stype).compose(RxSchedulers.toMain())

    }

    override fun getHomeNewsHotPostList(
        index: Int,
        pageSize: Int,
        lastTime: Long,
        lastAdId: Int
    ): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomeNewsHotPostList(index, pageSize,lastTime, lastAdId).compose(RxSchedulers.toMain())
    }

    override fun getHomePostList(index: Int, pageSize: Int, lastTime: Long, sortType: Int, plateType: Int, lastAdId: Int): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomePostList(index, pageSize,lastTime,sortType,plateType, lastAdId).compose(RxSchedulers.toMain())
    }

    /**
     * This takes a prebuilt RequestBody instead of typed parameters, so the caller owns the
     * payload format. It is the only method in this class whose envelope holds PostListBV2 rather
     * than PostListB.
     */
    override fun getHomePostListV2(body: RequestBody): Observable<NormalResponseB<PostListBV2>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomePostListV2(body).compose(RxSchedulers.toMain())
    }

    /**
     * pid here is a nullable Long. Every other method in this class that takes pid uses Int or
     * Int?, so a caller reusing one id across these calls must convert it.
     */
    override fun getHomeLocalPostList(
        index: Int,
        pageSize: Int,
        lastTime: Long,
        plateType: Int,
        pid: Long?
    ): Observable<NormalResponseB<PostListB>> {
        // A null pid is forwarded as null; no local plate is substituted.
        return  RetrofitClient.default.create(RemotePostRepository::class.java).getHomeLocalPostList(index, pageSize,lastTime,plateType,pid).compose(RxSchedulers.toMain())
    }

    override fun getCommunityIndexPostList(
        index: Int,
        pageSize: Int,
        sortType: Int,
        lastAdId: Int
    ): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getCommunityIndexPostList(index, pageSize,sortType,lastAdId).compose(RxSchedulers.toMain())

    }

    override fun getHomeLocalPlate(): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomeLocalPlate().compose(RxSchedulers.toMain())
    }

    /**
     * Like the other RequestBody-taking methods except getHomePostListV2, this passes the body
     * through untouched and replies with a NormalResponseB of BaseB.
     */
    override fun changeSelectLocal(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).changeSelectLocal(body).compose(RxSchedulers.toMain())

    }

    override fun getBusinessPlate(plateType: Int): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getBusinessPlate(plateType).compose(RxSchedulers.toMain())

    }

    /**
     * This is overloaded with the six-argument getPlateList below, and Kotlin picks between them
     * by argument count. For example, getPlateList(1, null, null, null) resolves here and yields a
     * plain ArrayList of PlateItemB. getPlateList(1, 20, 1, null, null, null) resolves to the
     * paged version and returns PageB. level, upid and sortType may each be null and are forwarded
     * as null.
     */
    override fun getPlateList(
        plateType: Int,
        level: Int?,
        upid: Int?,
        sortType: Int?
    ): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPlateList(plateType,level,upid,sortType).compose(RxSchedulers.toMain())

    }

    override fun getEditPlateList(plateType: Int): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getEditPlateList(plateType).compose(RxSchedulers.toMain())
    }

    /**
     * This has the same filters as the four-argument overload plus index and pageSize, and it
     * returns a PageB. Both overloads share one name on the created object too, so each one
     * forwards to the method there with the matching parameter list.
     */
    override fun getPlateList(
        index: Int,
        pageSize: Int,
        plateType: Int,
        level: Int?,
        upid: Int?,
        sortType: Int?
    ): Observable<NormalResponseB<PageB<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPlateList(index,pageSize,plateType,level,upid,sortType).compose(RxSchedulers.toMain())
    }

    /**
     * getHotTopic and getHotTopicNew take no arguments and return the same envelope type. They
     * differ only in which method of the created object they call.
     */
    override fun getHotTopic(): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHotTopic().compose(RxSchedulers.toMain())
    }

    override fun getHotTopicNew(): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHotTopicNew().compose(RxSchedulers.toMain())

    }

    /**
     * publishArticle and publishPost take typed request beans rather than a RequestBody, and both
     * return a String payload inside NormalResponseB. This class does not convert the bean; the
     * object returned by create receives it as is.
     */
    override fun publishArticle(body: PublishArticleRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).publishArticle(body).compose(RxSchedulers.toMain())
    }

    override fun publishPost(body: PublishPostRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).publishPost(body).compose(RxSchedulers.toMain())
    }

    override fun getPostDetail(cid: Int, plateType: Int): Observable<NormalResponseB<PostDetailB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getPostDetail(cid,plateType).compose(RxSchedulers.toMain())
    }

    override fun getNewsDetail(nid: Int, plateType: Int): Observable<NormalResponseB<NewsDetailB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getNewsDetail(nid,plateType).compose(RxSchedulers.toMain())
    }

    override fun getRelateReading(pid: Int): Observable<NormalResponseB<ArrayList<RelatedReadingB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getRelateReading(pid).compose(RxSchedulers.toMain())
    }

    override fun getRelateNews(pid: Int, cnt: Int): Observable<NormalResponseB<ArrayList<RelatedNewsB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getRelateNews(pid, cnt).compose(RxSchedulers.toMain())
    }

    /**
     * showOwner is an Int passed straight through alongside sortType and plateType. None of the
     * three is checked here.
     */
    override fun getCommentList(
        index: Int,
        pageSize: Int,
        cid: Int,
        sortType: Int,
        plateType: Int,
        showOwner: Int
    ): Observable<NormalResponseB<PageB<CommentItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getCommentList(index, pageSize,cid,sortType,plateType, showOwner).compose(RxSchedulers.toMain())
    }

    override fun comment(body: CommentRequestB): Observable<NormalResponseB<String>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).comment(body).compose(RxSchedulers.toMain())
    }

    /**
     * cid and comId are adjacent Int parameters, so swapping them at a call site compiles without
     * complaint. They are forwarded in this declared order.
     */
    override fun getCommentDetail(
        cid: Int,
        comId: Int,
        sortType: Int
    ): Observable<NormalResponseB<CommentDetailB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getCommentDetail(cid, comId, sortType).compose(RxSchedulers.toMain())
    }

    /**
     * deleteComment, likeComment, likePost and deletePost share one shape: an opaque RequestBody
     * goes in and a NormalResponseB of BaseB comes out. Building the body is the caller's job.
     */
    override fun deleteComment(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).deleteComment(body).compose(RxSchedulers.toMain())
    }

    override fun likeComment(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).likeComment(body).compose(RxSchedulers.toMain())
    }

    override fun likePost(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).likePost(body).compose(RxSchedulers.toMain())
    }

    override fun deletePost(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).deletePost(body).compose(RxSchedulers.toMain())
    }

    /**
     * The whole channel list is sent in one call. An empty ArrayList is forwarded as is rather
     * than being skipped.
     */
    override fun editMyChannel(body: ArrayList<EditMyChannelRequestItemB>): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).editMyChannel(body).compose(RxSchedulers.toMain())
    }

    override fun getAllChannel(): Observable<NormalResponseB<ArrayList<AllChannelItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getAllChannel().compose(RxSchedulers.toMain())
    }

    override fun getClassifiedChannel(): Observable<NormalResponseB<ClassifiedChannelB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getClassifiedChannel().compose(RxSchedulers.toMain())
    }

    override fun getDiscoverCommunityPlates(): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getDiscoverCommunityPlates().compose(RxSchedulers.toMain())
    }

    override fun getRandomDiscoverHeaderPost(): Observable<NormalResponseB<ArrayList<DiscoverHeaderPostB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getRandomDiscoverHeaderPost().compose(RxSchedulers.toMain())
    }

    override fun report(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).report(body).compose(RxSchedulers.toMain())
    }

    /**
     * key is forwarded with subsiteId without trimming or any emptiness check.
     */
    override fun getReportList(
        key: String,
        subsiteId: Int
    ): Observable<NormalResponseB<ArrayList<ReportB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getReportList(key, subsiteId).compose(RxSchedulers.toMain())
    }

    override fun getMyChannel(): Observable<NormalResponseB<ArrayList<ChannelItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getMyChannel().compose(RxSchedulers.toMain())
    }


    /**
     * lastTime is a non-null Long here, unlike the nullable lastTime of getPostListV2. It is
     * forwarded unchanged next to index and pageSize.
     */
    override fun getHomeNews(
        index: Int,
        pageSize: Int,
        lastTime: Long
    ): Observable<NormalResponseB<PageB<HomeNewsItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getHomeNews(index, pageSize,lastTime).compose(RxSchedulers.toMain())
    }

    override fun getFeatureList(
        index: Int,
        pageSize: Int
    ): Observable<NormalResponseB<PageB<FeatureItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getFeatureList(index, pageSize).compose(RxSchedulers.toMain())
    }

    /**
     * sid is forwarded with index and pageSize. The result is a PageB of PostItemB, the same
     * element type that getFanPost and getFanNews return.
     */
    override fun getFeaturePostList(
        index: Int,
        pageSize: Int,
        sid: Int
    ): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getFeaturePostList(index, pageSize, sid).compose(RxSchedulers.toMain())

    }

    /**
     * cidList arrives as one String and is forwarded without parsing or splitting, so its format
     * is set entirely by the caller.
     */
    override fun getRecommendPost(
        lastAdId: Int,
        cidList: String
    ): Observable<NormalResponseB<PostListB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getRecommendPost(lastAdId, cidList).compose(RxSchedulers.toMain())

    }

    override fun getFanPost(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getFanPost(index, pageSize).compose(RxSchedulers.toMain())

    }

    override fun getFanNews(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<PostItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getFanNews(index, pageSize).compose(RxSchedulers.toMain())

    }

    override fun getAllPlates(): Observable<NormalResponseB<ArrayList<AllPlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getAllPlates().compose(RxSchedulers.toMain())

    }

    /**
     * Like the other RequestBody methods, this forwards the body untouched and returns a
     * NormalResponseB of BaseB.
     */
    override fun collectPlate(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).collectPlate(body).compose(RxSchedulers.toMain())

    }

    override fun getCurrentLocal(): Observable<NormalResponseB<CurrentLocalB>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getCurrentLocal().compose(RxSchedulers.toMain())

    }

    /**
     * pid is a non-null Int here, whereas getHomeLocalPostList takes a nullable Long. A value
     * taken from one call needs converting before it is used with the other.
     */
    override fun getLocalPlates(pid: Int): Observable<NormalResponseB<ArrayList<PlateItemB>>> {
        return RetrofitClient.default.create(RemotePostRepository::class.java).getLocalPlates(pid).compose(RxSchedulers.toMain())

    }


}
