/*
 * Shows one post, or a news item when plateType is 1, with its comments in a paged,
 * pull-to-refresh list. Intent extras are read before the views attach. afterViewAttach then
 * builds the toolbar and list and asks the presenter for the header. headerDataComplete stores
 * postDetailB, wires the bottom bar and requests the first comment page. The share, comment, block
 * and report actions all dereference postDetailB, so they depend on the header having loaded.
 * Comment dialogs and the detail-dialog stack link new comments back to list reloads, and EventBus
 * delivers comment deletions.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.os.Bundle

import com.elnorio.app.R
import com.elnorio.app.backend.event.CommentDeleteEventB
import com.elnorio.app.backend.event.RefreshPostListEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventActivity
import com.elnorio.app.ui.activity.presenter.PostDetailPresenter
import com.elnorio.app.ui.adapter.PostDetailAdapter
import com.elnorio.app.ui.dialog.CommentDetailDialog
import com.elnorio.app.ui.dialog.CommentDialog
import com.elnorio.app.ui.dialog.MenuDialog
import com.elnorio.app.ui.dialog.SharePostDialog
import com.elnorio.app.utils.AnimHelper
import com.elnorio.app.utils.BShareCenter
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.WebStatics
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.PostDetailB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.copyContent
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.standard.BaseB
import com.pelvovel.universalib.utils.EventBusPro

import java.util.ArrayList
import java.util.Stack

import kotlinx.android.synthetic.main.activity_post_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostDetailActivity : MVPEventActivity<PostDetailActivity, PostDetailPresenter>() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_post_detail
    }

    /**
     * Identifies the content for every presenter, report and share call, and is 0 when the extra
     * is missing.
     */
    private var cid = 0
    /**
     * A value of 1 selects the news path: getNewsDetail instead of getPostDetail, a hidden comment
     * bar, and no comment page requests.
     */
    private var plateType = 0

    private var isLongText = false
    protected lateinit var mAdapter: PostDetailAdapter
    protected lateinit var listDelegate: RecyclerDelegate<PostDetailB, CommentItemB>
    var commendialog: CommentDialog? = null
    var onActivityDestroyListener: (() -> Unit)? = null
    /**
     * Only peek is used here: when a comment finishes and the stack is not empty, the topmost
     * detail dialog reloads as well.
     */
    var commentDialogStack: Stack<CommentDetailDialog> = Stack()

    /**
     * Null until headerDataComplete runs. The toolbar handlers check for null, but
     * showCommentDialog and showShareDialog use !!, so the bottom-bar listeners are only wired in
     * initView, after the header exists.
     */
    private var postDetailB: PostDetailB? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The presenter is registered as a lifecycle observer before any request is issued.
        lifecycle.addObserver(mPresenter)
        cid = intent.getIntExtra("cid", 0)
        plateType = intent.getIntExtra("plateType", 0)
        isLongText = intent.getBooleanExtra("isLongText", false)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initList()
        // The news path starts no refresh animation and hides the comment input bar.
        if (plateType == 1) { //咨询
            mPresenter.getNewsDetail(cid, plateType)
            cl_comment.gone()
        } else {
            listDelegate.beginRefreshAnimation()
            mPresenter.getPostDetail(cid, plateType)
        }

    }

    private fun initView(postDetailB: PostDetailB) {
        tv_comment.setOnClickListener {
            showCommentDialog(null, null)
        }
        iv_comment.setOnClickListener {
            showCommentDialog(null, null)
        }
        iv_share.setOnClickListener {
            showShareDialog(false)
        }
        iv_like.setOnClickListener {
            mPresenter.likePost(cid, !iv_like.isActivated)
        }
        // Elvis binds tighter than ==, so a missing stat or a zero count shows empty text. For
        // example, likeCnt 5 shows "5".
        tv_like.text = if (postDetailB.contentStat?.likeCnt ?: 0 == 0) "" else postDetailB.contentStat!!.likeCnt.toString()
        // The activated state marks a like, and a click sends its negation, so the like call
        // alternates between like and unlike.
        iv_like.isActivated = postDetailB.currUserHasLike
        setCommentCnt(postDetailB.contentStat?.replyCnt ?: 0)

        // The plate tag row is shown and made clickable only when plateShortName is non-null.
        postDetailB.plateShortName?.let {
            tv_plate_tag.text = it
            iv_plate_tag.loadUrl(postDetailB.plateIcon)
            ll_plate_tag.visible()
            ll_plate_tag.setOnClickListener {
                UIHelper.gotoChildPlateActivity(this, postDetailB.pid, postDetailB.plateType)

            }
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("")
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setBackground(R.color.white)
            .setRightMenuIconRes(R.drawable.ic_black_share)
            .setRightMenuIconClickListener {
                if (postDetailB != null) {
                    showShareDialog(false)
                }
            }
            .setRightMenuIconV2Res(R.drawable.ic_black_more)
            .setRightMenuIconV2ClickListener {
                if (postDetailB != null) {
                    showShareDialog(true)
                }
            }
    }

    private fun initList() {
        // The adapter gets requestFirstPage as its retry callback and a comment-like callback. The
        // lambda's cid parameter shadows the field.
        mAdapter = PostDetailAdapter(this, isLongText, { requestFirstPage() }, { pos, isLike, cid ->
            mPresenter.likeComment(pos, isLike, cid)
        }, plateType == 1, plateType)
        // The delegate joins the state view, refresh layout, recycler and adapter, and it owns the
        // page counters used below.
        listDelegate = RecyclerDelegate(context, mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout), mRecyclerView, mAdapter)
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                // A pull-to-refresh here re-requests only the header detail and no comment page.
                if (plateType == 1) {
                    mPresenter.getNewsDetail(cid, plateType)
                } else {
                    mPresenter.getPostDetail(cid, plateType)
                }
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
        // The presenter receives the delegate so it can push page results and list states.
        mPresenter.listAction = listDelegate
        // The ad request runs alongside the detail request. On success it replaces the adapter's
        // ad and redraws the whole list, and a null result changes nothing.
        loadAd()
    }

    fun loadAd() {
        RepositoryFactory.remote().misc()
            .getRandomAd()
            .subscribe(object : OnRequestObserver<RandomAdB>() {
                override fun onSucceed(result: RandomAdB?): Boolean {
                    result?.let { mAdapter.randomAdB = it;mAdapter.notifyDataSetChanged() }
                    return true
                }
            })
    }

    fun setCommentCnt(cnt: Int) {
        // Uses the same rule as the like counter: zero shows as empty text.
        tv_comment_cnt.text = if (cnt == 0) "" else cnt.toString()
    }

    /**
     * The order matters: postDetailB must be set before initView wires handlers that dereference
     * it, and then comments are requested.
     */
    fun headerDataComplete(postDetailB: PostDetailB) {
        this.postDetailB = postDetailB
        initView(postDetailB)
        requestFirstPage()
    }

    fun refreshLikeState(index: Int, isLike: Boolean) {
        val item: CommentItemB = mAdapter.getItem(index)
        item.isLike = isLike
        // The count is adjusted locally without a server value. For example, 3 becomes 4 on like
        // and 2 on unlike.
        item.likeCnt = if (isLike) item.likeCnt + 1 else item.likeCnt - 1
        // needGoodAnim is set before refreshItem, so the redrawn row sees the flag.
        item.needGoodAnim = true
        mAdapter.refreshItem(item, index)
    }

    fun refreshPostLikeState(isLike: Boolean) {
        // The current count is parsed back from the displayed text, with empty text read as 0. For
        // example, "" plus a like shows "1", and "1" minus a like shows "".
        var count = if (tv_like.textStr == "") 0 else tv_like.textStr.toInt()
        count = if (isLike) {
            count + 1
        } else {
            count - 1
        }
        tv_like.text = if (count == 0) "" else count.toString()
        AnimHelper.startGoodAnim(null, iv_like, isLike)
    }


    /**
     * The first page uses the delegate's default page number, and a null commentShowOwner is sent
     * as 0. The news path requests nothing.
     */
    private fun requestFirstPage() {
        if (plateType == 1) {

        } else {
            val showOwner = mAdapter.commentShowOwner
            mPresenter.getCommentList(cid, plateType, listDelegate.getDefaultPage(), listDelegate.mPageSize, (showOwner ?: 0))
        }
    }

    private fun requestNextPage() {

        if (plateType == 1) {

        } else {

            val showOwner = mAdapter.commentShowOwner
            // Later pages use the delegate's current mPage with the same page size and owner
            // filter as the first page.
            mPresenter.getCommentList(cid, plateType, listDelegate.mPage, listDelegate.mPageSize, (showOwner ?: 0))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to the last shown comment dialog, if any, so it can handle
        // results of activities it started.
        commendialog?.onActivityResult(requestCode, resultCode, data)
    }

    fun showCommentDialog(comId: Int?, comUser: String?, level: Int = 0) {
        // Requires a loaded header because of postDetailB!!. The cast reference is kept so
        // onActivityResult can reach it.
        commendialog = CommentDialog().constructRequest(postDetailB!!.pid, cid, plateType, comId, comUser, level).show(context) as CommentDialog
        commendialog!!.setOnCommentFinishListener {
            // Both branches reload the first comment page. A non-empty stack also reloads the top
            // detail dialog, and then the header is re-requested with the true flag.
            if (commentDialogStack.isEmpty()) {
                requestFirstPage()
            } else {
                requestFirstPage()
                commentDialogStack.peek().requestFistPage()
            }
            mPresenter.getPostDetail(cid, plateType, true)
        }
    }

    private fun showShareDialog(owner: Boolean) {
        // The share link depends on isLongText, cid, pid and plateType.
        val shareContent = WebStatics.getSharePost(isLongText = isLongText, cid = cid, pid = postDetailB!!.pid, plateType = postDetailB!!.plateType)
        // Long-text posts share their title, and other posts share their body content.
        val shareTitle = when {
            isLongText -> {
                postDetailB!!.title
            }
            else -> {
                postDetailB!!.content
            }
        }
        // Bare `!!` here throws if the chosen title is null.
        shareTitle!!
        val dialog = SharePostDialog.newInstance(postDetailB!!.isBlack)
        dialog.onTelegramClick = {
            BShareCenter.shareTelegram(dialog.context!!, shareContent);
        }
        dialog.onCopyLinkClick = {
            copyContent(shareContent) { showToast("已复制至剪贴板") }
        }
        // owner is true only from the toolbar "more" icon. Your own post gets delete, while other
        // posts get report and block. The share icon gets only the Telegram and copy-link actions.
        if (owner) {
            // If getUserInfo returns null, the uid comparison fails, so report and block are
            // offered.
            if (postDetailB!!.uid == UserCenter.getUserInfo()?.uid) {
                dialog.onDeleteClick = {
                    mPresenter.deletePost(cid)
                }
            } else {
                dialog.onReportClick = {
                    getReportList()
                }
                dialog.onBlockClick = {
                    blackUser(postDetailB!!.uid, !postDetailB!!.isBlack)
                }
            }
        }
        dialog.show(this)
    }

    fun blackUser(uid: Int, isBlack: Boolean) {
        // status is 0 when blocking and -1 when unblocking. On success, the local isBlack is
        // updated so the next share dialog offers the opposite action.
        RepositoryFactory.remote().account()
            .blackUser(RequestBodyHelper().addRaw("blackUid", uid).addRaw("status", if (isBlack) 0 else -1).builder())
            .subscribe(object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {
                    postDetailB!!.isBlack = isBlack
                    toastSuccess(this@PostDetailActivity, if (isBlack) "拉黑成功" else "取消拉黑成功")
                    return true
                }
            })
    }


    private fun getReportList() {
        // Only the first ReportB returned is used, and a null or empty list opens no dialog.
        RepositoryFactory.remote().post()
            .getReportList(
                "TIP_OFF",
                0
            )
            .subscribe(object : OnRequestObserver<ArrayList<ReportB>>(this@PostDetailActivity) {
                override fun onSucceed(result: ArrayList<ReportB>?): Boolean {
                    result?.firstOrNull()?.let { showReportDialog(it) }
                    return true
                }
            })
    }

    private fun showReportDialog(data: ReportB) {
        val nameList = ArrayList<String>()
        val keys = ArrayList<Int>()
        // options keys must parse as Int. nameList and keys are filled in the same order, so menu
        // index i maps to keys[i], which becomes the report type.
        for (s in data.options!!.keys) {
            keys.add(s.toInt())
            nameList.add(data.options!![s] ?: "")
        }
        MenuDialog().apply {
            transmitMenu(nameList)
            onMenuClick = { i -> submitReport(keys[i]) }
            show(this@PostDetailActivity)
        }
    }

    private fun submitReport(rpType: Int) {
        RepositoryFactory.remote().post()
            .report(
                RequestBodyHelper().addRaw("cid", cid).addRaw("type", rpType).builder()
            )
            .subscribe(object : OnRequestObserver<BaseB>(this@PostDetailActivity) {
                override fun onSucceed(result: BaseB?): Boolean {
                    toastSuccess(this@PostDetailActivity, "举报成功")
                    return true
                }
            })
    }

    /**
     * Posts a refresh event so post lists reload, then closes this screen.
     */
    fun deletePostSuccess() {
        EventBusPro.post(RefreshPostListEventB())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDelete(eventB: CommentDeleteEventB) {
        // Finds the first comment with a matching comId. A null adapter, a null list or no match
        // all give -1, and nothing is removed.
        val pos = listDelegate.adapter?.dataList?.indexOfFirst { it.comId == eventB.comId } ?: -1
        if (pos != -1) {
            listDelegate.adapter!!.removeItem(pos)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is invoked after super.onDestroy has run.
        onActivityDestroyListener?.invoke()
    }

}
