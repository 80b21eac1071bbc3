/*
 * Shows received resumes in eight tabs, one "all" tab and seven status tabs, using a ViewPager
 * whose pages are ReceiveResumeFragment instances. Each page gets a type string that the fragment
 * uses for filtering. The tab strip is bound to the pager with a fixed title array.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.fragment.ReceiveResumeFragment
import com.pelvovel.universalib.origin.ToolBarManager
import kotlinx.android.synthetic.main.activity_receiveresume_list.*

class ReceiveResumeListActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_receiveresume_list

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                // Must match the number of titles passed to tabLayout.setViewPager below, which is
                // eight.
                return 8
            }
            override fun getItem(position: Int): ReceiveResumeFragment {
                // first tab shows all resumes, the rest filter by status index
                return ReceiveResumeFragment().also {
                    // The page index is shifted down by one, so position 3 ("条件不符") gets type "2",
                    // and position 0 gets an empty type.
                    it.type = if(position == 0) "" else "${position-1}"
                }
            }
        }

        tabLayout.setViewPager(viewPager, arrayOf("全部", "未处理", "等待通知", "条件不符", "无法联系", "安排面试", "面试通过", "面试不通过"))
    }

    private fun initToolBar() {
        // The white status bar matches the white toolbar background set just below.
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("收到的简历")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }
}
