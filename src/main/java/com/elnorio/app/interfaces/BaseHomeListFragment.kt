/*
 * Base for the home-tab list fragments. On lazy load it hands itself to the parent HomeFragment
 * through setupRefreshLayout, and subclasses supply setupRefreshLayout and clearRefreshLayout.
 * setupHomeIcon adds a scroll listener that updates isShowGoTopIcon and asks MainActivity to
 * switch between the go-to-top icon and the home icon.
 */
package com.elnorio.app.interfaces

import android.util.DisplayMetrics
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.origin.list.refresh.RefreshLayout
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.fragment.HomeFragment

abstract class BaseHomeListFragment<Self, T> : MVPEventFragment<Self, T>()
    where Self: MVPBaseFragment<Self, T>, T: BasePresenter<Self> {

    /**
     * Only the scroll listener changes this flag. It turns true past 1.2 screen heights and false
     * below one screen height, and between those two points it keeps its last value.
     */
    var isShowGoTopIcon: Boolean = false

    /**
     * Only a list whose parent is the HomeFragment itself is handed over; lists nested in another
     * home page (follow, news, local) keep their own refresh layout.
     */
    override fun onViewPagerLazyLoad() {
        (parentFragment as? HomeFragment)?.setupRefreshLayout(this)
    }

    abstract fun setupRefreshLayout(refreshLayout: RefreshLayout)

    abstract fun clearRefreshLayout()

    fun setupHomeIcon(recyclerView: RecyclerView) {
        //监听当前列表是否有滚动
        val manager = requireActivity().windowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        val height = outMetrics.heightPixels
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollY = recyclerView.computeVerticalScrollOffset()
                //显示“回到顶部”的icon
                if (scrollY > height + height * 0.2) { //比1.2倍屏幕高就显示
                    isShowGoTopIcon = true
                    (requireActivity() as? MainActivity)?.showGoTopIcon()
                }
                if (scrollY < height) {
                    isShowGoTopIcon = false
                    (requireActivity() as? MainActivity)?.showHomeIcon()
                }
            }
        })
    }
}
