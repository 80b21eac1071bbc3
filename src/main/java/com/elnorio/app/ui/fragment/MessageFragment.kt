/*
 * Shows the message screen, whose header carries several unread counts rendered by MessageAdapter.
 * After the view attaches, the list is built and the presenter is asked for message counts and the
 * reply number; a pull-to-refresh asks for both again. Results arrive two ways: setReplyNum, and a
 * main-thread EventBus MessageCntB event. Both write into one shared MessageCountData and push it
 * to the adapter. The latest event's lastTime is saved locally when the adapter invokes its
 * callback.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.adapter.MessageAdapter
import com.elnorio.app.ui.fragment.presenter.MessagePresenter
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : MVPEventFragment<MessageFragment, MessagePresenter>() {
    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    /**
     * Zero means no MessageCntB event has arrived yet, and the adapter callback then skips saving.
     */
    private var lastNoticeTime: Long = 0
    private var mAdapter: MessageAdapter? = null
    /**
     * One instance is shared by setReplyNum and onAskMsgRedPoint, so each update keeps what the
     * other wrote; for example, a qaReplyCnt of 3 survives a later event.
     */
    private val messageCountData = MessageAdapter.MessageCountData()

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initList()
        mPresenter.getMsgCnt()
        mPresenter.getReplyNum()
    }

    private fun initToolBar() {
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("消息")
            .setBackground(R.color.white)
    }

    override fun getLayoutResID(): Int = R.layout.fragment_message

    private fun initList() {
        // The lambda reads lastNoticeTime when it is invoked, not when it is created, so it saves
        // the newest event's time.
        mAdapter = MessageAdapter(context) {
            if (lastNoticeTime != 0L) {
                RepositoryFactory.local().accountRepository().saveLastNoticeTime(lastNoticeTime)
            }
        }
        // The message list has no paging, so the load-more footer is hidden.
        mAdapter!!.hideFooter()
        // A header refresh repeats the same two requests issued in afterViewAttach.
        mPresenter.refreshLayout = PullRefreshLayoutImpl(mRefreshLayout).apply {
            this.onHeaderRefreshListener = {
                mPresenter.getMsgCnt()
                mPresenter.getReplyNum()
            }
        }
        mRecyclerView.layoutManager = WrapContentLinearLayoutManger(context)
        mRecyclerView.adapter = mAdapter
    }


    fun setReplyNum(count: Int) {
        messageCountData.qaReplyCnt = count
        // Before initList runs, mAdapter is null and nothing is shown, but the count stays stored
        // and appears with the next push.
        mAdapter?.setHeaderDataToAdapter(messageCountData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskMsgRedPoint(event: MessageCntB) {
        messageCountData.noticeCnt = event.noticeCnt
        messageCountData.replyCnt = event.replyCnt
        messageCountData.goodCnt = event.goodCnt
        messageCountData.followCnt = event.followCnt
        mAdapter?.setHeaderDataToAdapter(messageCountData)
        // Stored after the header update and written to the repository only when the adapter
        // callback fires.
        lastNoticeTime = event.lastTime
    }
}
