/*
 * Fetches message counts and the reply count for the message screen. getMsgCnt sends the locally
 * stored last notice time and shows the refresh animation from start to finish. It broadcasts the
 * counts on EventBusPro and records in haveUnreadMsg, exposed by the accessors, whether any
 * replies are unread.
 */
package com.elnorio.app.ui.fragment.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.MessageFragment
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.utils.EventBusPro

import io.reactivex.disposables.Disposable

class MessagePresenter : BasePresenter<MessageFragment>() {
    var refreshLayout: PullRefreshLayoutImpl? = null
    private var haveUnreadMsg = false

    fun getHaveUnreadMsg(): Boolean {
        return haveUnreadMsg
    }

    fun setHaveUnreadMsg(haveUnreadMsg: Boolean) {
        this.haveUnreadMsg = haveUnreadMsg
    }

    fun getMsgCnt(){
        val lastNoticeTime = RepositoryFactory.local().accountRepository().lastNoticeTime
        RepositoryFactory.remote().message().getMessageCnt(lastNoticeTime)
                .subscribe(object : OnRequestObserver<MessageCntB?>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        if (null != refreshLayout) {
                            refreshLayout!!.beginRefreshAnimation()
                        }
                    }

                    override fun onSucceed(result: MessageCntB?): Boolean {
                        // result is assumed non-null; a nonzero replyCnt such as 3 sets
                        // haveUnreadMsg to true, and 0 clears it.
                        EventBusPro.post(result!!)
                        setHaveUnreadMsg(result.replyCnt != 0)
                        return super.onSucceed(result)
                    }

                    // Ends the animation begun in onStart; onSucceed does not stop it.
                    override fun onFinish() {
                        super.onFinish()
                        if (null != refreshLayout) {
                            refreshLayout!!.endRefreshAnimation()
                        }
                    }
                })
    }
    
    /**
     * Needs a stored user, read with !!; a null reply count is shown as 0.
     */
    fun getReplyNum(){
        val user = RepositoryFactory.local().accountRepository().user
        val id = user!!.id
        RepositoryFactory.remote().message().getReplyNum(id).subscribe(object : OnRequestObserver<Int?>() {
            override fun onSucceed(result: Int?): Boolean {
                mView?.setReplyNum(result?:0)
                return super.onSucceed(result)
            }
        })

    }
}
