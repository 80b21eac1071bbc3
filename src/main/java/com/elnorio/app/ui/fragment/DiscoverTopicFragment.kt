/*
 * Shows a paged list of posts with hot-topic plates in its header, and defers all setup until the
 * view pager's lazy load. On lazy load it builds the RecyclerDelegate and then requests hot
 * topics. setHotTopic fills the header and only then requests the first page of posts, so both the
 * initial load and a pull-to-refresh reload the header before the posts. It also scrolls to the
 * top on a ScrollToTopEventB and reloads the first page after a successful return from the publish
 * screen.
 */
package com.elnorio.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.event.ScrollToTopEventB
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.adapter.DiscoverTopicAdapter
import com.elnorio.app.ui.fragment.presenter.DiscoverTopicPresenter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateItemB
import kotlinx.android.synthetic.main.fragment_discover_topic.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverTopicFragment : MVPEventFragment<DiscoverTopicFragment, DiscoverTopicPresenter>() {

    /**
     * The first type argument is the header data, the hot-topic plates handed over in setHotTopic.
     */
    private lateinit var listDelegate: RecyclerDelegate<ArrayList<PlateItemB>, PostListItemB>

    override fun getLayoutResID(): Int {
        return R.layout.fragment_discover_topic
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // Registers the presenter so it receives this fragment's lifecycle callbacks.
        lifecycle.addObserver(mPresenter)
    }

    /**
     * listDelegate is assigned only here. onActivityResult and setHotTopic rely on
     * this having run first.
     */
    override fun onViewPagerLazyLoad() {
        initView()
        initList()
        mPresenter.getHotTopic()
    }

    private fun initList() {
        val adapter = DiscoverTopicAdapter(context)
        listDelegate = RecyclerDelegate(
            context,
            mMultiStateView,
            PullRefreshLayoutImpl(mRefreshLayout),
            mRecyclerView,
            adapter
        )
        mPresenter.listAction = listDelegate
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                // Refresh reloads hot topics rather than posts; the posts follow once setHotTopic
                // runs.
                mPresenter.getHotTopic()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }

        })
    }

    private fun initView() {

    }

    fun onPublishClicked() {
        UIHelper.gotoPublishPostActivity(context as Activity)
    }

    fun setHotTopic(result: ArrayList<PlateItemB>) {
        listDelegate.adapter?.setHeaderDataToAdapter(result)
        // Requesting posts here ties each post reload to a header update.
        requestFirstPage()
    }

    private fun requestNextPage() {
        mPresenter.getPostList(listDelegate.mPage, listDelegate.mPageSize)
    }

    private fun requestFirstPage() {
        mPresenter.getPostList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: ScrollToTopEventB) {
        // The event can arrive before lazy load has created the list, so it is ignored until then.
        if (!::listDelegate.isInitialized) return
        listDelegate.moveToTop(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for the publish request that reports RESULT_OK triggers a reload.
        if (requestCode == Const.INTENT_TO_PUBLISH && resultCode == Activity.RESULT_OK) {
            requestFirstPage()
        }
    }

    companion object {
        fun newInstance(): DiscoverTopicFragment {
            return DiscoverTopicFragment()
        }
    }


}
