/*
 * Declares the Retrofit endpoints for a user's messages: unread counts, paged comment, follow and
 * notice message lists, marking messages read, the count of unanswered replies, and paged wallet
 * logs. Each method returns an RxJava Observable of NormalResponseB, and list calls wrap their
 * items in PageB, driven by index and pageSize query parameters. Three methods, getMessageCnt,
 * getCommentMessageList and readAllMsg, send the fixed header apiVersion:10, while the others send
 * none.
 */
package com.pelvovel.repository.repository.remote

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.FollowMessageItemB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.MsgCommentB
import com.pelvovel.repository.bean.response.NoticeItemB
import com.pelvovel.repository.bean.response.WalletLogB
import com.pelvovel.universalib.standard.BaseB

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getMessageCnt expects the time of its previous call, so callers must keep that timestamp between
 * calls. readAllMsg takes a raw RequestBody, so the caller builds and encodes its content.
 * getReplyNum alone takes uid as a String.
 */
interface RemoteMessageRepository {
    /**
     * 获取未读消息数量
     * @param time 最近一次调用此接口的时间
     */
    @GET("/api/usermsg/cnt")
    @Headers("apiVersion:10")
    fun getMessageCnt(
        @Query("time") time: Long
    ): Observable<NormalResponseB<MessageCntB>>

    /**
     * 获取评论消息列表
     */
    @GET("/api/usermsg/comment/list")
    @Headers("apiVersion:10")
    fun getCommentMessageList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int,
        @Query("notifyType") notifyType: String // 通知类型, comment 评论点赞 custom:msg 系统消息S
    ): Observable<NormalResponseB<PageB<MsgCommentB>>>

    /**
     * 获取关注消息列表
     * @param index 页码
     * @param pageSize 每页大小
     */
    @GET("/api/usermsg/fan/list")
    fun getFollowMsgList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<FollowMessageItemB>>>

    /**
     * 获取通知消息列表
     * @param index 页码
     * @param pageSize 每页大小
     */
    @GET("/api/notice/list")
    fun getNoticeList(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<NoticeItemB>>>

    /**
     * 标记消息已读
     */
    @POST("/api/usermsg/notify/read/all")
    @Headers("apiVersion:10")
    fun readAllMsg(@Body body: RequestBody)
    : Observable<NormalResponseB<BaseB>>

    /**
     * 获取消息未回复的数量
     */
    @GET("/api/message/replyNum")
    fun getReplyNum(
        @Query("uid") uid: String
    ): Observable<NormalResponseB<Int>>

    /**
     * 获取钱包记录数据
     * @param index 页码
     * @param pageSize 每页大小
     */
    @GET("/api/credit/log/list")
    fun getWalletLog(
        @Query("index") index: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<NormalResponseB<PageB<WalletLogB>>>
}
