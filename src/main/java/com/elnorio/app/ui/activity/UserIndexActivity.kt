/*
 * Shows a user's profile page. afterViewAttach sets up the toolbar and asks the presenter for the
 * profile. setUserData then fills the header and builds the three-page pager, whose pages depend
 * on the loaded data. A uid of -1 means the viewer's own profile: the action button becomes an
 * edit link and the more menu is left out. resetFollowBtn, showReportDialog and blackSuccess
 * update the screen after follow, report and block actions, and the toolbar changes style as the
 * app bar collapses or expands.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.UserIndexPresenter
import com.elnorio.app.ui.dialog.MenuDialog
import com.elnorio.app.ui.dialog.TwoBtnDialog
import com.elnorio.app.ui.dialog.UserIndexActionDialog
import com.elnorio.app.ui.fragment.UserIndexDetailFragment
import com.elnorio.app.ui.fragment.UserIndexPhotoFragment
import com.elnorio.app.ui.fragment.UserIndexPostFragment
import com.elnorio.app.utils.UIHelper
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.view.base.BaseViewFragment
import kotlinx.android.synthetic.main.activity_user_index.*

/**
 * 用户主页
 */
class UserIndexActivity: MVPBaseActivity<UserIndexActivity,UserIndexPresenter>(){

    // Assigned only in initViewPager, so it stays uninitialized until the first profile data
    // arrives; onActivityResult checks isInitialized before using it.
    private lateinit var tabList: ArrayList<TextView>

    // 查看自己的主页时为 -1
    val uid:Int by lazy {
        // Computed once, on first access. If the extra is 42 and the logged-in user's uid is also
        // 42, the result is -1. If nobody is logged in, the raw extra is kept. A missing extra
        // also gives -1.
        val uid = intent.getIntExtra("uid", -1)
        UserCenter.getUserInfo()?.let {
            if (uid == it.uid) return@lazy -1
        }
        uid
    }

    // Null until setUserData runs. The collapsed toolbar title, the action dialog and
    // getItemFragment all read it.
    var userDetailData: UserIndexDataB? = null

    // Updated by the adapter's setPrimaryItem to the page it last made primary.
    private var currentFragment: Fragment? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_user_index
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        // This is the first read of uid, so the lazy lookup runs here.
        mPresenter.getUserInfo(uid)
    }

    /**
     * 获取到用户信息后设置用户信息详情
     */
    fun setUserData(result: UserIndexDataB) {
        // Stored before initViewPager runs, because getItemFragment reads currUserCanSee and
        // userInfo from it.
        userDetailData = result
        iv_avatar.loadUrlByCircle(result.photoUrl,R.drawable.ic_default_avatar)
        iv_avatar.setOnClickListener {
            // A null photoUrl is passed to the preview as an empty string.
            UIHelper.gotoImagePreviewActivity(this, arrayListOf(result.photoUrl?:""))
        }
        tv_nickname.text = result.nickname
        // 简介
        if (TextUtils.isEmpty(result.userInfo?.intro)) {
            desText.text = "简介:暂无介绍"
        } else {
            desText.text = result.userInfo!!.intro
        }
        iv_bg.loadUrl(result.photoUrl)
        tv_fans_cnt.text = "${result.fanCnt} 粉丝"
        tv_follow_cnt.text = "${result.followCnt} 关注"
        //粉丝
        tv_fans_cnt.setOnClickListener {
            // The fans count passes 2 and the follow count passes 1, together with uid, which is
            // -1 on the viewer's own profile.
            UIHelper.gotoMineMemberActivity(this,2,uid)
        }
        tv_follow_cnt.setOnClickListener {
            UIHelper.gotoMineMemberActivity(this,1,uid)
        }
        if (uid == -1) {// 如果是自己的,那么编辑资料
            tv_action.text = "编辑资料"
            tv_action.setOnClickListener {
                UIHelper.gotoEditUserDetailActivity(this)
            }
        } else resetFollowBtn(result.currUserHasFollow)
        cerLayout.setOnClickListener {
            startActivity(Intent(this, CertificationAboutActivity::class.java))
        }
        cerLayout.visibility = View.VISIBLE
        // The layout is first made visible. Type 1 or 2 picks an icon, and any other type,
        // including a null userInfo, hides the layout again.
        when(result.userInfo?.type){
            1-> cerIcon.setImageResource(R.drawable.accounttypeicon1)
            2-> cerIcon.setImageResource(R.drawable.accounttypeicon2)
            else-> cerLayout.visibility = View.GONE
        }
        // Runs on every load, including the reload after an edit, so the adapter and page
        // listeners are rebuilt each time.
        initViewPager()
    }

    private fun initToolBar() {
        // Starts transparent to match the expanded header; the offset listener switches it to
        // white when the bar collapses.
        StatusBarCenter.transparent(this)
        val manager = ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white2)

        // The more menu is added only when viewing another user.
        if (uid != -1) {
            manager.setRightMenuIconRes(R.drawable.ic_white_more)
                .setRightMenuIconClickListener { showUserActionDialog() }
        }

        // Keeps a two-state flag so the toolbar is restyled only when the state changes, not on
        // every scroll offset.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            val STATE_EXPANDED = 1
            val STATE_COLLAPSED = 2
            var currentState = STATE_EXPANDED

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset 是负数
                val totalScrollRange = appBarLayout.totalScrollRange
                if (currentState == STATE_EXPANDED) {
                    // The bar counts as collapsed only when fully scrolled: with a range of 600,
                    // an offset of -600 collapses it, and any later offset such as -599 expands it
                    // again.
                    if (verticalOffset == -totalScrollRange) {
                        // Shows an empty title if the profile has not loaded yet.
                        manager.setTitle(userDetailData?.nickname ?: "")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        currentState = STATE_COLLAPSED

                        StatusBarCenter.setColor(this@UserIndexActivity, R.color.white)

                        if (uid != -1) {
                            manager.setRightMenuIconRes(R.drawable.ic_black_more)
                        }
                    }
                } else {
                    if (verticalOffset != -totalScrollRange) {
                        manager.setTitle("")
                        manager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        currentState = STATE_EXPANDED

                        StatusBarCenter.transparent(this@UserIndexActivity)

                        if (uid != -1) {
                            manager.setRightMenuIconRes(R.drawable.ic_white_more)
                        }
                    }
                }
            }
        })
    }

    private fun showUserActionDialog() {
        val dialog = UserIndexActionDialog()
        // The dialog gets the cached block state and requests the opposite. blackSuccess writes
        // the result back, so the next dialog shows the new state.
        dialog.isBlack = userDetailData?.isBlack?:false
        dialog.onReportListener = { mPresenter.getReportList() }
        dialog.onBlackListener = { mPresenter.blackUser(uid, !dialog.isBlack) }
        dialog.show(this)
    }

    private fun initViewPager() {
        // With three pages and a limit of 3, every page stays alive while swiping.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = 3
            override fun getItem(position: Int): BaseViewFragment {
                return getItemFragment(position)
            }

            //是否替换了新的fragment
            override fun setPrimaryItem(container: ViewGroup, position: Int, currentItem: Any) {
                super.setPrimaryItem(container, position, currentItem)
                currentFragment = currentItem as Fragment
            }
        }
        tabList = arrayListOf(tv_post, tv_photo, tv_detail)
        // Each tab's index in the list matches its pager position.
        tabList.forEachIndexed { index, tab -> tab.setOnClickListener { changeChooseListType(index, tab)} }
        // Clearing first stops listeners from piling up when initViewPager runs again after a
        // reload.
        view_pager.clearOnPageChangeListeners()
        view_pager.addOnPageChangeListener(object:MyViewPagerChangeListener(){
            override fun onPageSelected(position: Int) {
                changeChooseListType(position, tabList[position])
            }
        })
    }

    private fun getItemFragment(position: Int): BaseViewFragment {
        // False when no data has loaded or when the flag is not true.
        val currUserCanSee = userDetailData?.currUserCanSee == true
        // Position 0 shows posts, 1 shows photos and 2 shows details. Without permission, every
        // page is a detail fragment with null info.
        return when(position){
            1-> if (currUserCanSee)
                UserIndexPhotoFragment.newInstance(uid) else UserIndexDetailFragment.newInstance(null)
            2-> UserIndexDetailFragment.newInstance(if(currUserCanSee) userDetailData?.userInfo else null)
            else-> if (currUserCanSee)
                UserIndexPostFragment.newInstance(uid) else UserIndexDetailFragment.newInstance(null)
        }
    }

    private fun changeChooseListType(position: Int, chooseView: TextView,needScrollPager:Boolean = true) {
        if (needScrollPager) view_pager.setCurrentItem(position)
        // Clones the current constraints, detaches the indicator's left and right edges, and
        // reattaches them to the chosen tab, so the indicator takes that tab's position and width.
        ConstraintSet().run {
            clone(cl_list_type)
            clear(view_indicator.id, ConstraintSet.LEFT)
            clear(view_indicator.id, ConstraintSet.RIGHT)
            connect(view_indicator.id, ConstraintSet.LEFT, chooseView.id, ConstraintSet.LEFT)
            connect(view_indicator.id, ConstraintSet.RIGHT, chooseView.id, ConstraintSet.RIGHT)

            val changeBounds = ChangeBounds().apply {
                interpolator = DecelerateInterpolator()
                duration = 250
            }
            // beginDelayedTransition must run before applyTo so that the constraint change
            // animates over 250 ms instead of jumping.
            TransitionManager.beginDelayedTransition(cl_list_type, changeBounds)
            applyTo(cl_list_type)
        }

        // Turns every tab grey, then highlights only the chosen one. The values are ARGB colors.
        tabList.forEach { it.setTextColor(0xFFA3A9AF.toInt()) }
        chooseView.setTextColor(0xFF2850FF.toInt())
    }

    fun showReportDialog(reportB: ReportB) {
        val keys= arrayListOf<Int>()
        val values = arrayListOf<String>()
        // options must be non-null. Each key goes through toInt(), and keys and values are filled
        // in the same order, so the menu index chosen maps back to the matching report key.
        reportB.options!!.keys.forEach {
            keys.add(it.toInt())
            values.add(reportB.options!![it]?:"")
        }
        MenuDialog().apply {
            transmitMenu(values)
            onMenuClick = { index -> mPresenter.submitReport(uid, keys[index]) }
        }.show(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the profile after a successful edit. The reload rebuilds the pager, so the tab
        // highlight is reset to the first tab when the tabs exist.
        if (requestCode == Const.INTENT_TO_EDIT_USER_DETAIL && resultCode == Activity.RESULT_OK) {// 编辑成功
            mPresenter.getUserInfo(uid)
            if (::tabList.isInitialized) changeChooseListType(0, tv_post)
        }
    }

    /**
     * 重置关注按钮
     */
    fun resetFollowBtn(isFollow: Boolean) {
        if (isFollow) {
            tv_action.isSelected = true
            tv_action.text = "取消关注"
        } else {
            tv_action.isSelected = false
            tv_action.text = "+关注"
        }

        // The listener keeps this call's isFollow value, so the button changes behavior only when
        // resetFollowBtn is called again.
        tv_action.setOnClickListener {
            if (isFollow) {
                showUnfollowDialog(uid)
            } else {
                mPresenter.followUser(uid, true)
            }
        }
    }

    // Only the positive button sends the unfollow request; cancelling does nothing.
    private fun showUnfollowDialog(uid: Int) {
        val dialog = TwoBtnDialog().apply {
            transmit("提示", "确认取消关注此用户？")
            negativeBtn("取消")
            positiveBtn("确认")
            setOnDialogButtonListener_2(object : BaseDialog.OnDialogButtonListener {
                override fun onPositive(dialog: BaseDialog) {
                    mPresenter.followUser(uid, false)
                }
            })
        }
        dialog.show(this)
    }

    fun blackSuccess(isBlack: Boolean) {
        toastSuccess(this, if (isBlack) "拉黑成功" else "取消拉黑成功")
        // Updates the cached flag so the next action dialog offers the opposite action.
        userDetailData?.isBlack = isBlack
    }
}
