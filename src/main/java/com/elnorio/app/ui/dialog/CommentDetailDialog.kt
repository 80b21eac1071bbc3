/*
 * Shows the paged replies under one comment in a full-height bottom-up dialog that must be hosted
 * by PostDetailActivity. onCreateDialog reads the arguments packed by newInstance, registers with
 * the event bus and pushes the dialog onto the activity's commentDialogStack; onDismiss undoes all
 * three, so the two must stay paired. initList wires a RecyclerDelegate whose refresh and
 * load-more callbacks both call getCommentList. That method turns each request outcome into the
 * delegate's refresh animation, footer, empty or error state, while delete events remove the
 * matching reply.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.event.CommentDeleteEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.adapter.CommentDetailAdapter
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.pelvovel.universalib.utils.EventBusPro
import com.pelvovel.universalib.view.widget.MultiplyStateView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentDetailDialog : BottomUpDialog() {

    /**
     * Holds the request subscriptions so that onDismiss can cancel any request still in flight.
     */
    private val combineDisposable = CombineDisposable()
    private lateinit var mAdapter: CommentDetailAdapter
    /**
     * Keyed by Int page numbers and holding SubCommentB rows.
     */
    private lateinit var listDelegate: RecyclerDelegate<Int, CommentItemB.SubCommentB>

    private var pid: Int = 0
    private var cid: Int = 0
    private var comId: Int = 0
    private var nickName = ""
    private var plateType = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must stay paired with the unregister in onDismiss; onCommentDelete only receives events
        // while registered.
        EventBusPro.register(this)
        // The cast throws ClassCastException if another activity hosts this dialog.
        val postDetailActivity = activity as PostDetailActivity
        postDetailActivity.commentDialogStack.push(this)
        val builder: AlertDialog.Builder = AlertDialog.Builder(postDetailActivity)
        isCancelable = true
        // Int keys that are absent read as 0.
        cid = requireArguments().getInt("cid")
        pid = requireArguments().getInt("pid")
        plateType = requireArguments().getInt("plateType")
        comId = requireArguments().getInt("comId")
        // Bundle.getString with a default also returns "" when newInstance stored a null nickName.
        nickName = requireArguments().getString("nickName", "")
        val contentView: ViewGroup =
            LayoutInflater.from(context).inflate(R.layout.dialog_comment_detail, null) as ViewGroup
        initView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Returns early when there is no dialog or window yet; MATCH_PARENT then stretches the
        // dialog to full height.
        val lp: WindowManager.LayoutParams = window?.attributes ?: return
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        // 透明状态栏，内容延伸到状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Lets the content draw under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // required for the transparent statusBarColor to take effect, and translucent status
            // is cleared so it does not override that colour.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun initView(contentView: ViewGroup) {
        initList(contentView)
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // Opens the activity's comment input aimed at this comment's comId, with the nickname.
        contentView.findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            val postDetailActivity = contentView.context as PostDetailActivity
            postDetailActivity.showCommentDialog(comId, nickName, 0)
        }
        // Must follow initList, because requestFistPage reads the lateinit listDelegate.
        requestFistPage()
    }

    private fun initList(contentView: ViewGroup) {
        val pid = requireArguments().getInt("pid", 0)
        // postMasterUid falls back to 0 when absent.
        mAdapter = CommentDetailAdapter(
            requireContext(),
            pid,
            requireArguments().getInt("postMasterUid", 0),
            comId
        )
        val multiStateView = contentView.findViewById<MultiplyStateView>(R.id.mMultiStateView)
        val refreshLayout = PullRefreshLayoutImpl(
            contentView.findViewById<PullRefreshLayout>(
                R.id.mRefreshLayout
            )
        )
        val mRecyclerView = contentView.findViewById<RecyclerView>(R.id.mRecyclerView)
        listDelegate = RecyclerDelegate(
            requireContext(), multiStateView, refreshLayout, mRecyclerView, mAdapter
        )
        with(listDelegate) {
            // Pull-to-refresh reloads from the delegate's default page; reaching the list end
            // requests its current page.
            setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
                override fun beginHeaderRefreshing() {
                    requestFistPage()
                }

                override fun beginLoadNextPage() {
                    requestNextPage()
                }
            })
        }
        // 标题栏关闭
        mAdapter.onHeaderViewActionListener = {
            dismiss()
        }
    }

    /**
     * 获取子评论数据
     */
    private fun getCommentList(page: Int, pageSize: Int) {
        // Only page 1 takes the first-page path: refresh animation, list replacement, and empty or
        // error view instead of footer states.
        val isFirstPage = page == 1

        RepositoryFactory.remote().account()
            .getChildCommentList(page, pageSize, plateType, cid, comId)
            .subscribe(object : OnRequestObserver<PageB<CommentItemB.SubCommentB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Registered here so that dispose in onDismiss cancels this request.
                    combineDisposable.addDisposable("getPostList", d)
                    listDelegate.showContentView()
                    if (isFirstPage) {
                        listDelegate.beginRefreshAnimation()
                    } else {
                        listDelegate.showLoadingFooter()
                    }
                }

                override fun onSucceed(result: PageB<CommentItemB.SubCommentB>?): Boolean {
                    if (isFirstPage) {
                        result!!
                        if (result.list.isNullOrEmpty()) {
                            listDelegate.showHideFooter()
                            listDelegate.showEmptyView()
                        } else {
                            // The header shows the server's total count, or 0 when the page info
                            // is missing.
                            mAdapter.setHeaderData(result.page?.total_count ?: 0)

                            listDelegate.loadFirstPage(result.list)
                            // A short page means nothing is left. With pageSize 20, 12 rows show
                            // the no-more footer, while 20 rows keep the default footer so another
                            // load can start.
                            if (result.list!!.size < pageSize) {
                                listDelegate.showNotMoreFooter()
                            } else {
                                listDelegate.showDefaultFooter()
                            }
                        }
                        // Runs for both the empty and the filled result, so the spinner always
                        // stops after a first-page success.
                        listDelegate.endRefreshAnimation()
                    } else {
                        result!!
                        // For later pages, only an empty list ends paging; any non-empty page is
                        // appended and keeps the default footer, even if it is short.
                        if (result.list.isNullOrEmpty()) {
                            listDelegate.showNotMoreFooter()
                        } else {
                            listDelegate.loadNextPage(result.list)
                            listDelegate.showDefaultFooter()
                        }
                    }
                    return super.onSucceed(result)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A first-page failure replaces everything with the error view. A later
                    // failure only marks the footer, so rows already loaded stay visible.
                    if (page == 1) {
                        listDelegate.showErrorView()
                        listDelegate.showHideFooter()
                        listDelegate.endRefreshAnimation()
                    } else {
                        listDelegate.showErrorFooter()
                    }
                    return super.onFailure(message, code)
                }
            })
    }

    fun requestFistPage() {
        // Page number and size come from the delegate, so paging state lives there rather than in
        // this dialog.
        getCommentList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    fun requestNextPage() {
        getCommentList(listDelegate.mPage, listDelegate.mPageSize)
    }

    /**
     * MAIN delivery keeps the adapter change on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDelete(event: CommentDeleteEventB) {

        // Finds the first row whose comId matches the deleted one. The result is -1 when there is
        // no adapter, no data list or no match, and then nothing is removed.
        val pos = listDelegate.adapter?.getDataList()
            ?.indexOfFirst { item -> item.comId == event.comId } ?: -1
        if (pos != -1) {
            listDelegate.adapter!!.removeItem(pos)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cancels requests before teardown so that their callbacks stop driving the list after
        // dismissal.
        combineDisposable.dispose()
        EventBusPro.unregister(this)
        val postDetailActivity = activity as PostDetailActivity
        // Pops the entry pushed in onCreateDialog, assuming this dialog is still on top of the
        // stack.
        postDetailActivity.commentDialogStack.pop()
        super.onDismiss(dialog)
    }

    override fun getTagName(): String {
        return "CommentDetailDialog"
    }

    companion object {

        /**
         * 评论详情列表
         * @param postMasterUid 楼主id
         */
        fun newInstance(
            pid: Int,
            cid: Int,
            comId: Int,
            position: Int,
            postMasterUid: Int,
            plateType: Int,
            nickName: String?
        ): CommentDetailDialog {
            // Packs every argument that onCreateDialog and initList read back; position is stored
            // alongside them.
            val dialog = CommentDetailDialog()
            val bundle = Bundle()
            bundle.putInt("pid", pid)
            bundle.putInt("cid", cid)
            bundle.putInt("comId", comId)
            bundle.putInt("position", position)
            bundle.putInt("postMasterUid", postMasterUid)
            bundle.putInt("plateType", plateType)
            bundle.putString("nickName", nickName)
            dialog.arguments = bundle
            return dialog
        }
    }
}
