/*
 * Shows a news tab and a hot tab, each backed by its own child list fragment, and switches between
 * them in one container. Both children are added to the same frame and start hidden. Tapping a tab
 * swaps the two tabs' backgrounds and text colours and hands the single pull-to-refresh control to
 * the chosen child. It then hides the other child and shows the chosen one. A simulated tap
 * selects the hot tab as soon as the view is ready.
 */
package com.elnorio.app.ui.fragment

import android.os.Bundle
import android.widget.TextView
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.pelvovel.universalib.view.base.BaseViewFragment

/**
 * 首页 资讯
 */
class HomeNewsFragment : BaseViewFragment() {
    companion object {
        fun newInstance(): HomeNewsFragment {
            return HomeNewsFragment().apply { arguments = Bundle() }
        }
    }

    /**
     * Assigned only in afterViewAttach, so the tab click handlers can rely on both being set.
     */
    lateinit var newsFragment: HomeNewsChildFragment
    lateinit var hotFragment: HomeNewsHotFragment

    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_news
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // both child lists share the parent's pull-to-refresh layout
        val refreshLayout = PullRefreshLayoutImpl(requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout))

        // Both children receive the same wrapper object, so whichever child is shown must rebind
        // it to its own list before the user pulls.
        hotFragment = HomeNewsHotFragment().apply {
            this.refreshLayout = refreshLayout
        }

        newsFragment = HomeNewsChildFragment().apply {
            this.refreshLayout = refreshLayout
        }



        // Both children share frameLayout and are hidden in the same transaction, so nothing is
        // visible until a tab click shows one of them.
        childFragmentManager.beginTransaction()
            .add(R.id.frameLayout, newsFragment, "newsFragment")
            .add(R.id.frameLayout, hotFragment, "hotFragment")
            .hide(newsFragment)
            .hide(hotFragment)
            .commit()

        // The active tab gets newstbg1 with 0xff2347ff and the other gets newstbg2 with
        // 0xff666666; the news handler below mirrors this with the roles swapped.
        requireView().findViewById<TextView>(R.id.tv_hot).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_hot).setBackgroundResource(R.drawable.newstbg1)
            requireView().findViewById<TextView>(R.id.tv_hot).setTextColor(0xff2347ff.toInt())

            requireView().findViewById<TextView>(R.id.tv_news).setBackgroundResource(R.drawable.newstbg2)
            requireView().findViewById<TextView>(R.id.tv_news).setTextColor(0xff666666.toInt())
            // If the hot child's view is not built yet, its listDelegate is still null and this
            // call does nothing.
            hotFragment.initRefreshLayout()
            childFragmentManager.beginTransaction()
                .hide(newsFragment)
                .show(hotFragment)
                .commit()
        }
        requireView().findViewById<TextView>(R.id.tv_news).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_news).setBackgroundResource(R.drawable.newstbg1)
            requireView().findViewById<TextView>(R.id.tv_news).setTextColor(0xff2347ff.toInt())

            requireView().findViewById<TextView>(R.id.tv_hot).setBackgroundResource(R.drawable.newstbg2)
            requireView().findViewById<TextView>(R.id.tv_hot).setTextColor(0xff666666.toInt())

            newsFragment.initRefreshLayout()
            childFragmentManager.beginTransaction()
                .hide(hotFragment)
                .show(newsFragment)
                .commit()
        }
        // Fires the hot handler once, so the initial state is hot shown, news hidden and the hot
        // tab highlighted.
        requireView().findViewById<TextView>(R.id.tv_hot).performClick()
    }
}
