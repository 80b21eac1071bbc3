/*
 * Renders a company's home page: a collapsing header with logo, name, intro, counts and up to five
 * category tags, above a two-page pager. beforeViewAttach settles the uid, then afterViewAttach
 * builds the toolbar and asks the presenter for user info. The public setters, such as setUserData
 * and setCompanyIndexData, receive loaded results and draw them, and setUserData builds the pager
 * because page 1 depends on the loaded visibility flag. A uid of -1 stands for the signed-in user
 * throughout and decides the toolbar menu, the action button and which ids the fragments get.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPBaseActivity
import com.elnorio.app.ui.activity.presenter.CompanyIndexPresenter
import com.elnorio.app.ui.dialog.CompanyDetailDialog
import com.elnorio.app.ui.dialog.EnterpriseContactDialog
import com.elnorio.app.ui.dialog.MenuDialog
import com.elnorio.app.ui.dialog.TwoBtnDialog
import com.elnorio.app.ui.dialog.UserIndexActionDialog
import com.elnorio.app.ui.fragment.IndexRecruitmentInfoFragment
import com.elnorio.app.ui.fragment.UserIndexDetailFragment
import com.elnorio.app.ui.fragment.UserIndexPostFragment
import com.elnorio.app.utils.UIHelper
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.response.ReportB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.bean.response.recruitment.CompanyIndexDataB
import com.pelvovel.repository.bean.response.recruitment.EnterpriseContactItemB
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.view.base.BaseViewFragment

/**
 * Screen backed by CompanyIndexPresenter; private state here is only touched on the main thread by
 * view callbacks and the public setters.
 */
class CompanyIndexActivity : MVPBaseActivity<CompanyIndexActivity, CompanyIndexPresenter>() {
    /**
     * 用户uid，如果值为-1则使用自身uid
     */
    private var uid = -1

    /**
     * Null until setUserData runs; the contact button, collapsed toolbar title, action dialog and
     * page 1 choice all read it and fall back when it is still null.
     */
    private var userDetailData: UserIndexDataB? = null
    /**
     * Set by the pager adapter each time it marks a page as primary.
     */
    private var currentFragment: Fragment? = null
    /**
     * Last company data passed to setCompanyIndexData.
     */
    private var companyIndexDataB: CompanyIndexDataB? = null

    /**
     * Assigned only in initViewPager, so onActivityResult checks isInitialized before touching it.
     */
    private lateinit var tabList: ArrayList<TextView>
    /**
     * Tag views in layout order; index 0 is areaText1, matching index 0 of the company's cTypes
     * list.
     */
    lateinit var areaTexts: Array<TextView>

    override fun getLayoutResID(): Int = R.layout.activity_company_index

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing extra gives -1, which opens the signed-in user's own page.
        uid = intent.getIntExtra("uid", -1)
        // 如果传入的uid是自身uid，则视为传入-1，即显示自身信息
        if (UserCenter.getUserInfo()?.uid == uid) {
            // For example, signed-in uid 42 and extra 42 end as -1, so the page behaves as the
            // user's own.
            uid = -1
        }
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        val areaText1: TextView = findViewById<TextView>(R.id.areaText1)
        val areaText2: TextView = findViewById<TextView>(R.id.areaText2)
        val areaText3: TextView = findViewById<TextView>(R.id.areaText3)
        val areaText4: TextView = findViewById<TextView>(R.id.areaText4)
        val areaText5: TextView = findViewById<TextView>(R.id.areaText5)
        areaTexts = arrayOf(areaText1,areaText2,areaText3,areaText4,areaText5)
        areaTexts.forEach {
            it.visibility = View.GONE
        }

        //首先请求用户数据，成功后再初始化列表
        mPresenter.getUserInfo(uid)
        // Tapping before user data has loaded does nothing; the request uses the loaded data's
        // uid, so it also works on the own page where this.uid is -1.
        findViewById<TextView>(R.id.contactButton).setOnClickListener{
            UserCenter.checkLogin(this){
                userDetailData?.let {
                    mPresenter.getContacts(it.uid.toString()) }
                }
        }
    }

    /**
     * Count 0 shows the bare label; count 3 shows "招聘职位(3)".
     */
    fun setRecruitmentCount(count:Int){
        if(count == 0){
            findViewById<TextView>(R.id.tv_recruitment).text = "招聘职位"
        } else {
            findViewById<TextView>(R.id.tv_recruitment).text = "招聘职位(${count})"
        }
    }

    /**
     * 设置用户详细数据
     */
    fun setUserData(result: UserIndexDataB) {
        userDetailData = result

        //设置粉丝及关注数点击事件处理
        findViewById<TextView>(R.id.tv_fans_cnt).setOnClickListener {
            // Type 2 opens fans and type 1 opens follows; the stored uid is passed as is, so -1 on
            // the own page.
            UIHelper.gotoMineMemberActivity(this,2,uid)
        }
        findViewById<TextView>(R.id.tv_follow_cnt).setOnClickListener {
            UIHelper.gotoMineMemberActivity(this,1,uid)
        }

        // Own page gets an edit button; for others the same view becomes the follow toggle.
        if (uid == -1) {
            //是自己
            findViewById<TextView>(R.id.tv_action).text = "编辑资料"
            findViewById<TextView>(R.id.tv_action).setOnClickListener {
                UIHelper.gotoEditComparyDetailActivity(this)
            }
        } else {
            //如果不是自己，则显示是否已关注
            resetFollowBtn(isFollow = result.currUserHasFollow)
        }

        // A type other than 1 or 2 leaves the icon as set in the layout.
        var type = result?.userInfo?.type
        if(type == 1){
            findViewById<ImageView>(R.id.cerIcon).setImageResource(R.drawable.accounttypeicon1)
        }else if(type == 2){
            findViewById<ImageView>(R.id.cerIcon).setImageResource(R.drawable.accounttypeicon2)
        }
        // Only 0 hides the badge; any other value shows it.
        if(result.isCertification == 0){
            findViewById<TextView>(R.id.isCertificationView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.isCertificationView).visibility = View.VISIBLE
        }

        //如果是自己或是好友，则可以显示“动态”，否则不显示。
        initViewPager()
    }

    /**
     * Needs areaTexts, so it must not run before afterViewAttach; tags beyond the fifth are
     * ignored.
     */
    fun setCompanyIndexData(result: CompanyIndexDataB) {
        this.companyIndexDataB = result

        val backgroundImageView = this.findViewById<ImageView>(R.id.iv_avatar)
        backgroundImageView.loadUrlByCircle(result.logo, R.drawable.ic_default_avatar)

        //头像预览
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            // A null logo is passed as an empty string so the list is never built with null.
            UIHelper.gotoImagePreviewActivity(this, arrayListOf(result.logo.orEmpty()))
        }
        //昵称
        findViewById<TextView>(R.id.tv_nickname).text = result.name
        // Null or empty content both get the placeholder text.
        if(TextUtils.isEmpty(result.content)){
            findViewById<TextView>(R.id.desText).text = "简介:暂无介绍"
        }else{
            findViewById<TextView>(R.id.desText).text = result.content
        }

        findViewById<TextView>(R.id.tv_fans_cnt).text = result.tl.fans.toString()
        findViewById<TextView>(R.id.tv_follow_cnt).text = result.tl.focus.toString()
        findViewById<TextView>(R.id.affectTV).text = result.tl.affect.toString()

        // Country and scale are joined with " | ", e.g. "A | 50-100".
        findViewById<TextView>(R.id.descText).text = "${result.country} | ${result.scale}"
        result.cTypes.forEachIndexed { index, baseIntegerValueB ->
            if(index < areaTexts.size){
                areaTexts.get(index).text = baseIntegerValueB.typeName
                areaTexts.get(index).visibility = View.VISIBLE
            }
        }

        // The dialog is given the result captured at this call, not a later one.
        findViewById<FrameLayout>(R.id.detailLayout).setOnClickListener {
            val areaDialog = CompanyDetailDialog()
            areaDialog.data = result
            areaDialog.show(this)
        }
    }

    private fun initToolBar() {
        StatusBarCenter.transparent(this)
        // Kept in a local so the offset listener below can restyle the same toolbar.
        val toolBarManager = ToolBarManager.with(currentActivity, contentView)
            .setTitle("")
            .setBackground(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_white2)
        //如果是访问其他用户主页
        if (uid != -1) {
            // Only other users' pages get the more menu, which opens block and report actions.
            toolBarManager.setRightMenuIconRes(R.drawable.ic_white_more)
                .setRightMenuIconClickListener {
                    showUserActionDialog()
                }
        }

        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            // The listener keeps its own state so restyling happens only when crossing between
            // fully collapsed and anything else, not on every scroll callback.
            val STATE_EXPANDED = 1
            val STATE_COLLAPSED = 2
            var currentState = STATE_EXPANDED
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset runs from 0 when expanded to -totalScrollRange when fully
                // collapsed. With range 300, offset -300 switches to the collapsed style; any
                // later offset such as -299 switches back.
                val scrollRange = appBarLayout.totalScrollRange
                //根据verticalOffset来实现状态栏的切换
                if (currentState == STATE_EXPANDED) {
                    //展开折叠的状态变化
                    if (verticalOffset == -scrollRange) {
                        // Uses the nickname from user data, empty if that has not loaded yet.
                        toolBarManager.setTitle(userDetailData?.nickname ?: "")
                        toolBarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_black)
                        currentState = STATE_COLLAPSED
                        StatusBarCenter.setColor(this@CompanyIndexActivity, R.color.white)
                        if (uid != -1) {
                            toolBarManager.setRightMenuIconRes(R.drawable.ic_black_more)
                        }
                    }
                } else {
                    if (verticalOffset != -scrollRange) {
                        //展开折叠的状态变化
                        toolBarManager.setTitle("")
                        toolBarManager.setNavigationIcon(R.drawable.toolbar_arrow_back_white)
                        currentState = STATE_EXPANDED
                        StatusBarCenter.transparent(this@CompanyIndexActivity)
                        if (uid != -1) {
                            toolBarManager.setRightMenuIconRes(R.drawable.ic_white_more)
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the block or report dialog for another user's page.
     */
    private fun showUserActionDialog() {
        val dialog = UserIndexActionDialog()
        // Unknown block state is treated as not blocked, so the dialog offers to block.
        dialog.isBlack = userDetailData?.isBlack ?: false
        //举报
        dialog.onReportListener = {
            // 请求举报选项
            mPresenter.getReportList()
        }
        //拉黑或取消拉黑
        dialog.onBlackListener = {
            @Suppress("IMPLICIT_CAST_TO_ANY")
            mPresenter.blackUser(uid, !dialog.isBlack)
        }
        // Report fetches options first; the result is shown later by showReportDialog.
        dialog.show(this)
    }

    private fun initViewPager() {
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.view_pager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                // Pages are built lazily by the adapter through getItemFragment.
                override fun getItem(p0: Int): BaseViewFragment {
                    return getItemFragment(p0)
                }

                override fun getCount(): Int {
                    // Two pages: recruitment at 0, posts or detail at 1.
                    return 2
                }

                override fun setPrimaryItem(container: ViewGroup, position: Int, currentItem: Any) {
                    super.setPrimaryItem(container, position, currentItem)
                    // The cast holds since getItem only returns fragments.
                    currentFragment = currentItem as Fragment
                }
            }

        val tvRecruitment = findViewById<TextView>(R.id.tv_recruitment)
        val tvPost = findViewById<TextView>(R.id.tv_post)
        // List order must match page order, since tab index and page position are used as the same
        // number.
        tabList = arrayListOf(tvRecruitment, tvPost)

        for (index in tabList.indices) {
            val view = tabList[index]
            view.setOnClickListener {
                // A tap sets the pager page; when the page changes, onPageSelected calls this
                // again with the same index, which sets the same page and so fires no further
                // event.
                changeChooseListType(index, view)
            }
        }

        // initViewPager runs on every setUserData call, so old listeners are cleared to avoid
        // stacking them.
        findViewById<ViewPager>(R.id.view_pager).clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            MyViewPagerChangeListener() {
            override fun onPageSelected(pagePosition: Int) {
                // Position 0 or 1 indexes tabList directly.
                val chooseView = tabList?.get(pagePosition)
                changeChooseListType(pagePosition, chooseView!!)
            }
        })
    }

    /**
     * Picks the fragment for a page position; page 1 depends on userDetailData, which is set
     * before initViewPager is called.
     */
    private fun getItemFragment(position: Int): BaseViewFragment {
        //如果好友不为空，则显示动态内容。或者自己可以看到自己的
        return when (position) {
            //招聘信息
            0 -> {
                IndexRecruitmentInfoFragment().apply {
                    //自己或是传入的uid
                    var userId = if(this@CompanyIndexActivity.uid == -1){UserCenter.getUser()?.id?.toString().orEmpty()} else {this@CompanyIndexActivity.uid.toString()}
                    this.uid = userId
                }
            }
            1 -> {
                //如果为自己或是好友，则显示动态内容，否则显示“隐私设置”
                if ((userDetailData?.currUserCanSee == true)) {
                    // Posts only when currUserCanSee is true; false or missing data gives the
                    // detail fragment with null.
                    UserIndexPostFragment.newInstance(uid)
                } else {
                    UserIndexDetailFragment.newInstance(null)
                }
            }
            else -> {
                //如果为自己或是好友，则显示动态内容，否则显示“隐私设置”
                if ((userDetailData?.currUserCanSee == true)) {
                    //动态
                    UserIndexPostFragment.newInstance(uid)
                } else {
                    //用户信息
                    UserIndexDetailFragment.newInstance(null)
                }
            }
        }

    }

    /**
     * Moves the indicator under the chosen tab and recolors the tabs; needScrollPager false would
     * leave the pager page unchanged.
     */
    private fun changeChooseListType(
        index: Int,
        chooseView: TextView,
        needScrollPager: Boolean = true
    ) {
        if (needScrollPager) {
            findViewById<ViewPager>(R.id.view_pager).currentItem = index
        }
        // Clones the current constraints and reattaches the indicator's left and right edges to
        // the chosen tab, so it spans that tab's width.
        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.cl_list_type))
        set.clear(findViewById<View>(R.id.view_indicator).id, ConstraintSet.LEFT)
        set.clear(findViewById<View>(R.id.view_indicator).id, ConstraintSet.RIGHT)
        set.connect(findViewById<View>(R.id.view_indicator).id, ConstraintSet.LEFT, chooseView.id, ConstraintSet.LEFT)
        set.connect(findViewById<View>(R.id.view_indicator).id, ConstraintSet.RIGHT, chooseView.id, ConstraintSet.RIGHT)
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = DecelerateInterpolator()
        changeBounds.duration = 250
        // Must run before applyTo so the constraint change animates over 250 ms with deceleration.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.cl_list_type), changeBounds)
        set.applyTo(findViewById<ConstraintLayout>(R.id.cl_list_type))
        // Every tab is reset to grey first, so only the chosen one ends blue.
        tabList.forEach {
            it.setTextColor(0xffa3a9af.toInt())
        }
        chooseView.setTextColor(0xff2850ff.toInt())

    }

    /**
     * 显示举报对话框
     */
    fun showReportDialog(reportB: ReportB) {
        // Keys and labels go into parallel lists, so menu position i maps to keyList[i]; options
        // must be non-null and each key numeric text, or the loop throws.
        val keyList = arrayListOf<Int>()
        val valueList = arrayListOf<String>()
        for (key in reportB.options!!.keys) {
            keyList.add(key.toInt())
            // A null label shows as an empty menu entry.
            valueList.add(reportB.options!![key] ?: "")
        }
        val menuDialog = MenuDialog()
        menuDialog.transmitMenu(valueList)
        menuDialog.onMenuClick = {
            //提交举报信息
            mPresenter.submitReport(uid, keyList[it])
        }
        menuDialog.show(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //编辑用户详细信息，重新加载
            Const.INTENT_TO_EDIT_USER_DETAIL -> if (resultCode == Activity.RESULT_OK) {
                mPresenter.getUserInfo(uid)
                if (::tabList.isInitialized) {
                    // The first tab is reselected only once the tabs exist, since tabList is set
                    // in initViewPager.
                    changeChooseListType(0, findViewById<TextView>(R.id.tv_recruitment), true)
                }
            }
        }
    }

    /**
     * 更新关注按钮状态
     * @param isFollow 是否关注了
     */
    fun resetFollowBtn(isFollow: Boolean) {
        // The click listener captures isFollow at this call, so this must be called again after
        // each follow change to keep the button in step.
        if (isFollow) {
            //已关注的文字、点击事件
            findViewById<TextView>(R.id.tv_action).isSelected = true
            findViewById<TextView>(R.id.tv_action).text = "取消关注"
        } else {
            findViewById<TextView>(R.id.tv_action).isSelected = false
            findViewById<TextView>(R.id.tv_action).text = "+关注"
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            if (isFollow) {
                // Unfollowing asks first; following is sent at once.
                showUnfollowDialog(uid)
            } else {
                mPresenter.followUser(uid, true)
            }
        }
    }

    /**
     * 显示取消关注对话框
     */
    private fun showUnfollowDialog(uid: Int) {
        val twoBtnDialog = TwoBtnDialog()
        twoBtnDialog.transmit("提示", "确认取消关注此用户？")
        twoBtnDialog.negativeBtn("取消")
        twoBtnDialog.positiveBtn("确认")
        // Only the positive button sends the unfollow; cancel just closes.
        twoBtnDialog.setOnDialogButtonListener_2(object : BaseDialog.OnDialogButtonListener {
            override fun onPositive(dialog: BaseDialog) {
                mPresenter.followUser(uid, false)
            }
        })
        twoBtnDialog.show(this)
    }

    /**
     * 拉黑处理成功
     */
    fun blackSuccess(isBlack: Boolean) {
        toastSuccess(this, if (isBlack) "拉黑成功" else "取消拉黑成功")
        // Updating the cached flag makes the next action dialog offer the opposite choice.
        this.userDetailData?.isBlack = isBlack
    }

    fun showContacts(contacts: List<EnterpriseContactItemB>) {
        // Shows the contacts from the contact button's request in a dialog.
        EnterpriseContactDialog.create(this,contacts).show()
    }
}
