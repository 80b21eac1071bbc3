/*
 * Forwards each message-related request to a Retrofit proxy built from the RemoteMessageRepository
 * interface that this class itself implements, then passes the resulting Observable through the
 * RxSchedulers.toMain() transformer before returning it. Callers reach the class only through the
 * lazily created instance, and every method follows the same two steps, handing its arguments on
 * unchanged.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.FollowMessageItemB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.MsgCommentB
import com.pelvovel.repository.bean.response.NoticeItemB
import com.pelvovel.repository.bean.response.WalletLogB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteMessageRepository
import com.pelvovel.universalib.rx.RxSchedulers
import com.pelvovel.universalib.standard.BaseB
import io.reactivex.Observable
import okhttp3.RequestBody

class RemoteMessageRepositoryImpl private constructor() : RemoteMessageRepository {

    companion object {
        /**
         * The lazy delegate, in its default synchronized mode, builds the single object on first
         * access even when several threads read it at once, and the private constructor leaves
         * this as the only way to get one.
         */
        val instance: RemoteMessageRepository by lazy {
            RemoteMessageRepositoryImpl()
        }
    }

    override fun getMessageCnt(time: Long): Observable<NormalResponseB<MessageCntB>> {
        // A new proxy is requested from RetrofitClient.default on every call rather than being
        // stored in a field.
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getMessageCnt(time)
                .compose(RxSchedulers.toMain())

    }

    /**
     * index, pageSize and notifyType are not checked here, so values such as a negative index or a
     * pageSize of 0 go to the interface exactly as given.
     */
    override fun getCommentMessageList(index: Int, pageSize: Int, notifyType: String): Observable<NormalResponseB<PageB<MsgCommentB>>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getCommentMessageList(index, pageSize, notifyType)
                .compose(RxSchedulers.toMain())
    }

    override fun getNoticeList(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<NoticeItemB>>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getNoticeList(index, pageSize)
                .compose(RxSchedulers.toMain())
    }

    override fun getFollowMsgList(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<FollowMessageItemB>>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getFollowMsgList(index, pageSize)
                .compose(RxSchedulers.toMain())
    }

    override fun getWalletLog(index: Int, pageSize: Int): Observable<NormalResponseB<PageB<WalletLogB>>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getWalletLog(index, pageSize)
                .compose(RxSchedulers.toMain())
    }

    /**
     * The RequestBody is built by the caller, and this method forwards it without reading or
     * altering it.
     */
    override fun readAllMsg(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).readAllMsg(body)
                .compose(RxSchedulers.toMain())
    }

    override fun getReplyNum(uid: String): Observable<NormalResponseB<Int>> {
        return RetrofitClient.default.create(RemoteMessageRepository::class.java).getReplyNum(uid)
                .compose(RxSchedulers.toMain())
    }
}
