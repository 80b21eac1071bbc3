/*
 * Shows the user's replies as a paged, pull-to-refresh list, filtered by two tabs. afterViewAttach
 * wires the tabs to selectType, builds a RecyclerDelegate and gives it to the presenter as
 * listAction, so loaded pages flow back into the list. Every load calls getReplyList with the
 * delegate's page size and the current type. initList must run before any request, because both
 * request methods read the lateinit delegate.
 */
package com.elnorio.app.ui.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.MyReplyAdapter
import com.elnorio.app.ui.fragment.presenter.MyReplyPresenter
import com.pelvovel.repository.bean.response.MyReplyItemB
import com.pelvovel.universalib.ktx.dip2px
import kotlinx.android.synthetic.main.fragment_my_reply.*

class MyReplyFragment : MVPBaseFragment<MyReplyFragment, MyReplyPresenter>() {

    private lateinit var listDelegate: RecyclerDelegate<Any, MyReplyItemB>
    // Filter sent with every request: 1 for the first tab and 2 for the second; only selectType
    // changes it.
    private var type = 1

    override fun getLayoutResID(): Int {
        return R.layout.fragment_my_reply
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registers the presenter for lifecycle callbacks before the view is attached.
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        tv_filter_bbs.setOnClickListener { selectType(tv_filter_bbs, 1) }
        tv_filter_topic.setOnClickListener { selectType(tv_filter_topic, 2) }

        initList()
        requestFistPage()
        // Runs the first tab's click handler, so its highlight is drawn, type is set to 1 and the
        // first page is requested again.
        tv_filter_bbs.performClick()
    }

    private fun selectType(textView: TextView, type: Int) {
        // Resets both tabs to the unselected style first, then styles only the chosen one, so
        // exactly one tab looks active.
        tv_filter_bbs.background = null
        tv_filter_bbs.setTextColor(0xffa4a9ae.toInt())
        tv_filter_topic.background = null
        tv_filter_topic.setTextColor(0xffa4a9ae.toInt())
        textView.setTextColor(0xff333333.toInt())
        val drawable = GradientDrawable()
        drawable.setColor(0xfff3f3f3.toInt())
        drawable.cornerRadius = dip2px(context, 13f)
        textView.background = drawable
        // Stored before the request, so requestFistPage sends the new filter.
        this.type = type
        requestFistPage()
    }

    private fun initList() {
        //初始化列表
        val adapter = MyReplyAdapter(context)
        val pullRefreshLayout = mRefreshLayout
        val refreshLayout = PullRefreshLayoutImpl(pullRefreshLayout)

        listDelegate = RecyclerDelegate(context,
            mMultiStateView,
            refreshLayout,
            mRecyclerView,
            adapter)

        mPresenter.listAction = listDelegate

        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    private fun requestFistPage() {
        // Refreshes restart at the delegate's default page, not its current page.
        val defaultPage = listDelegate.defaultPage
        mPresenter.getReplyList(defaultPage, listDelegate.mPageSize, type)
    }

    private fun requestNextPage() {
        val page = listDelegate.mPage
        mPresenter.getReplyList(page, listDelegate.mPageSize, type)
    }


    companion object {
        fun newInstance(): MyReplyFragment {
            return MyReplyFragment()
        }
    }
}
