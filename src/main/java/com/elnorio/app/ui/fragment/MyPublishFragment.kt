/*
 * Lists the current user's published posts, filtered by two tabs: tv_filter_bbs sends type 1 and
 * tv_filter_topic sends type 2. afterViewAttach wires the tab clicks, builds a RecyclerDelegate
 * over the multi-state view, refresh layout and recycler, requests a page, and then clicks the
 * first tab. Each tab switch restyles both tabs and requests the delegate's default page with the
 * new type. Header refresh and load-more use the delegate's page fields together with the current
 * type. The presenter gets the delegate as listAction, which ties its results to this list.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.MyPublishPresenter
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.universalib.ktx.dip2px
import kotlinx.android.synthetic.main.fragment_my_publish.*

class MyPublishFragment : MVPBaseFragment<MyPublishFragment, MyPublishPresenter>() {

    // Assigned in initList, and both request methods read its page fields, so initList must run
    // before any request; afterViewAttach calls it first.
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mPresenter)
    }


    // The current filter sent with every page request; it starts at 1, matching the first tab.
    private var type = 1

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        tv_filter_bbs.setOnClickListener {
            selectType(tv_filter_bbs, 1)
        }
        tv_filter_topic.setOnClickListener {
            selectType(tv_filter_topic, 2)
        }
        initList()
        requestFistPage()
        // Runs selectType(tv_filter_bbs, 1), which highlights the first tab and requests the
        // default page with type 1.
        tv_filter_bbs.performClick()
    }

    // Resets both tabs to grey with no background, then styles the chosen one, so only that tab
    // looks selected.
    private fun selectType(textView: TextView, type: Int) {
        tv_filter_bbs.background = null
        tv_filter_bbs.setTextColor(0xFFA4A9AE.toInt())
        tv_filter_topic.background = null
        tv_filter_topic.setTextColor(0xFFA4A9AE.toInt())

        textView.apply {
            setTextColor(0xFF333333.toInt())
        }
        // A light grey rounded background with a 13dp corner radius, converted to pixels through
        // dip2px.
        textView.background = GradientDrawable().apply {
            setColor(0xFFF3F3F3.toInt())
            cornerRadius = context.dip2px(13f).toFloat()
        }
        // Stored before the request, so that request and any later refresh or load-more carry the
        // new filter.
        this.type = type
        requestFistPage()
    }

    private fun initList() {
        listDelegate = RecyclerDelegate<Any, PostListItemB>(
                context,
                mMultiStateView,
                PullRefreshLayoutImpl(mRefreshLayout),
                mRecyclerView,
                PostListAdapter(context) as BaseRecyclerWithFooterAdapter<Any, PostListItemB>
        )

        mPresenter.listAction = listDelegate

        listDelegate.onRecyclerDelegateActionListener = object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        }
    }

    private fun requestFistPage() {
        // Uses the delegate's defaultPage and mPageSize, the same page size used for the next
        // page.
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize, type)
    }

    private fun requestNextPage() {
        // Requests whatever page the delegate's mPage field currently holds, with the current
        // type.
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize, type)
    }

    override fun getLayoutResID(): Int = R.layout.fragment_my_publish

    companion object {
        fun newInstance(): MyPublishFragment {
            return MyPublishFragment()
        }
    }
}
