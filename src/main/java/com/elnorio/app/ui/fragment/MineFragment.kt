/*
 * Drives the profile ("mine") tab, switching between a logged-out prompt panel and a logged-in
 * detail panel each time the tab is shown. onShow reads the login state from UserCenter, caches it
 * in isLogin and, when logged in, asks the presenter for user info and reloads the task view.
 * setUserInfo, setBadge, showCheckinDialog and setMsgCnt are public entry points that take fetched
 * data and redraw the header, the recruitment badges, the check-in button and the message icon.
 * Most click handlers go through checkLogin, which reads the cached flag and sends logged-out
 * users to the login screen.
 */
package com.elnorio.app.ui.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import com.elnorio.app.R
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.activity.UserMsgActivity
import com.elnorio.app.ui.activity.recruitment.ApplyLogActivity
import com.elnorio.app.ui.activity.recruitment.EnterpriseInterviewListActivity
import com.elnorio.app.ui.activity.recruitment.MyRecruitmentListActivity
import com.elnorio.app.ui.activity.recruitment.MyResumeDetailActivity
import com.elnorio.app.ui.activity.recruitment.MyResumeViewLogActivity
import com.elnorio.app.ui.activity.recruitment.ReceiveResumeListActivity
import com.elnorio.app.ui.activity.recruitment.UserInterviewListActivity
import com.elnorio.app.ui.activity.recruitment.ViewMyResumeLogActivity
import com.elnorio.app.ui.dialog.CheckinDialog
import com.elnorio.app.ui.fragment.presenter.MinePresenter
import com.elnorio.app.ui.view.MineTaskView
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CheckInB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.UserInfoB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.visible

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//我的
class MineFragment : MVPEventFragment<MineFragment, MinePresenter>() {

    /**
     * Snapshot of UserCenter.isLogin() taken in onShow. It stays false until onShow first runs,
     * and a login made elsewhere is not seen until the next onShow.
     */
    private var isLogin = false

    companion object {
        fun newInstance() = MineFragment()
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Wires the listeners first, then applies any message count the host MainActivity already
     * holds. The as? cast skips this under any other host activity.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initView()
        (requireActivity() as? MainActivity)?.messageCntB?.apply {
            setMsgCnt(this)
        }
        (view_task as MineTaskView).apply {
            // A completed task triggers a new user info request, so setUserInfo redraws the header
            // from fresh data.
            onTaskComplete = {
                // 任务完成后刷新用户信息
                mPresenter.getUserInfo()
            }
        }
    }

    //初始化UI
    private fun initView() {
        tv_coin_btn.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoWalletActivity(context)
            }
        }
        tv_setting.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoSettingActivity(context)
            }
        }
        // cl_mine is visible only in the logged-out state set by onShow, so a tap usually goes to
        // login. Once logged in, the enterprise flag in UserCenter picks the company or user index
        // screen.
        cl_mine.setOnClickListener {
            if (checkLogin()) {
                if (UserCenter.isEnterpriseUser()){
                    UIHelper.gotoCompanyIndexActivity(context,-1)
                }else{
                    UIHelper.gotoUserIndexActivity(context,-1)
                }


            }
        }
        // The follow and fans rows open the same member screen, passing 1 here and 2 for the fans
        // row.
        ll_follow_cnt.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoMineMemberActivity(context, 1)
            }
        }
        ll_fans_cnt.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoMineMemberActivity(context, 2)
            }
        }
        ll_publish_cnt.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoMinePostActivity(context)
            }
        }
        ll_like_cnt.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoMyCollectActivity(context)
            }
        }

        // The contact, enterprise, link and group rows open without a login check.
        fl_contact_us.setOnClickListener {

            UIHelper.gotoContactUsActivity(context)
        }
        fl_enterprise.setOnClickListener {
            UIHelper.gotoEnterpriseApplyActivity(context)
        }
        fl_phone.setOnClickListener {
            AppLinkHelper.instance
                .receiveAppLink(context, "https://m.forum.example/ex-post/781596?20-3")
        }
        fl_group.setOnClickListener {
            UIHelper.gotoTelegramActivity(context)
        }
        tv_coin_btn.setOnClickListener {
            if (checkLogin()) {
                UIHelper.gotoWalletActivity(context)
            }
        }
        // Check-in skips checkLogin. initCheckinView turns off clickability once today is signed,
        // so taps are ignored after that.
        tv_checkin.setOnClickListener {
            mPresenter.checkIn()
        }
        iv_medal.setOnClickListener {
            UIHelper.gotoMyMedalActivity(context)
        }
// Each recruitment button is gated by the cached login flag. requireContext throws if the fragment
// is detached when the click is handled.
myRecruitmentListButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), MyRecruitmentListActivity::class.java) )
    }
}
receiveResumeButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), ReceiveResumeListActivity::class.java) )
    }
}
applyLogButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), ApplyLogActivity::class.java) )
    }
}
myResumeViewlogButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), MyResumeViewLogActivity::class.java) )
    }
}
viewMyResumelogButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), ViewMyResumeLogActivity::class.java) )
    }
}
myResumeButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), MyResumeDetailActivity::class.java) )
    }
}
userInterviewListButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), UserInterviewListActivity::class.java) )
    }
}
interviewListButton.setOnClickListener {
    if (checkLogin()) {
        startActivity(Intent(this@MineFragment.requireContext(), EnterpriseInterviewListActivity::class.java) )
    }
}

// The message button asks UserCenter directly, through its checkLogin callback, rather than
// reading the cached isLogin flag.
msgButton.setOnClickListener {
    UserCenter.checkLogin(requireContext()){
        requireContext().startActivity(Intent(requireContext(),UserMsgActivity::class.java))
    }
}

    }

    //页面显示回调
    override fun onShow() {
        // Logged in: fetch user info, swap to the detail panel and reload tasks; setUserInfo later
        // fills the counts. Logged out: show "--" placeholders and hide both recruitment layouts,
        // the tools and the coin area.
        isLogin = UserCenter.isLogin()
        if (UserCenter.isLogin()) {
            mPresenter.getUserInfo()
            cl_mine.gone()
            cl_mine_detail.visible()
            (view_task as MineTaskView).getTaskList()
        } else {
            tv_follow_cnt.text = "--"
            tv_fans_cnt.text = "--"
            tv_publish_cnt.text = "--"
            tv_like_cnt.text = "--"
            enterpriseButtonLayout.gone()
            employeeButtonLayout.gone()
            ll_tools.gone()
            cl_coin.gone()
            cl_mine.visible()
            cl_mine_detail.gone()
        }
    }


    //检测是否登录
    private fun checkLogin(): Boolean {
        if (!isLogin) {
            UIHelper.gotoLoginActivity(context)
            return false
        }
        return true
    }

    //设置用户数据
    fun setUserInfo(userInfo: UserInfoB) {

        // A null or empty photoUrl falls back to the default avatar drawable.
        if (userInfo.photoUrl != null && userInfo.photoUrl != "") {
            iv_avatar.loadUrlByCircle(userInfo.photoUrl, R.drawable.ic_default_avatar)
        } else {
            iv_avatar.loadUrlByCircle(R.drawable.ic_default_avatar)
        }
        iv_level_tag.loadUrl(userInfo.icon)
        fl_level.setOnClickListener {
            UIHelper.gotoLevelInstructionsActivity(context)
        }

        tv_username.text = userInfo.nickname
        tv_follow_cnt.text = "${userInfo.followCnt}"
        tv_fans_cnt.text = "${userInfo.fanCnt}"
        tv_publish_cnt.text = "${userInfo.publishCnt2}"
        tv_like_cnt.text = "${userInfo.collectPlateCnt}"
        tv_coin.text = "${userInfo.extcredits3}"
        iv_medal.loadUrl(userInfo.medalLogo)
        // The level is shown with a prefix, e.g. level 5 becomes "LV5".
        tv_level.text = "LV" + userInfo.level
        // Type 0 shows the employee buttons and type 1 the enterprise buttons, and each requests
        // badge counts with the matching type string. Any other type leaves both layouts as they
        // were and requests no badges.
        if(userInfo.type == 0 ){
            enterpriseButtonLayout.visibility = View.GONE
            employeeButtonLayout.visibility = View.VISIBLE
            mPresenter.getBadge(userInfo.uid.toString(),"0")
        }
        if(userInfo.type == 1 ){
            enterpriseButtonLayout.visibility = View.VISIBLE
            employeeButtonLayout.visibility = View.GONE
            mPresenter.getBadge(userInfo.uid.toString(),"1")

        }
        // Only todaySign == 1 counts as signed; any other value shows the unsigned style.
        initCheckinView(userInfo.todaySign == 1)
        // These sections are hidden by the logged-out branch of onShow and are shown again only
        // here.
        ll_tools.visible()
        cl_coin.visible()
    }

    //设置签到按钮UI
    private fun initCheckinView(isCheckin: Boolean) {
        // Builds the button background in code so the stroke and text color switch together: grey
        // with the selected icon when signed, blue with the normal icon when not. dip2px turns 1dp
        // and 20dp into pixels for the stroke width and corner radius.
        tv_checkin.isClickable = !isCheckin
        tv_checkin.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(context.dip2px(1f), if (isCheckin) 0xFFA4A5A9.toInt() else 0xFF385FFF.toInt())
            cornerRadius = context.dip2px(20f).toFloat()
        }
        tv_checkin.text = if (isCheckin) "已签到" else "签到"
        tv_checkin.setTextColor(if (isCheckin) 0xFFA4A5A9.toInt() else 0xFF385FFF.toInt())
        tv_checkin.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isCheckin) R.drawable.ic_checkin_select else R.drawable.ic_checkin_normal,
            0, 0, 0
        )
    }

    //设置角标数量
    fun setBadge(resumeCnt:Int,intervieCnt:Int) {
        // The same resume count feeds both the apply-log and received-resume badges; only one of
        // them is visible, since setUserInfo shows one layout per user type. For example, 3 shows
        // "3" on both, and 0 hides both.
        if(resumeCnt ==0){
            applyLogBadge.visibility = View.GONE
            receiveResumeBadge.visibility = View.GONE
        }else{
            applyLogBadge.visibility = View.VISIBLE
            receiveResumeBadge.visibility = View.VISIBLE
            applyLogBadge.text = "${resumeCnt}"
            receiveResumeBadge.text = "${resumeCnt}"
        }
        // The interview count works the same way for the user and enterprise interview badges.
        if(intervieCnt ==0){
            userInterviewListBadge.visibility = View.GONE
            interviewListBadge.visibility = View.GONE
        }else{
            userInterviewListBadge.visibility = View.VISIBLE
            interviewListBadge.visibility = View.VISIBLE
            userInterviewListBadge.text = "${intervieCnt}"
            interviewListBadge.text = "${intervieCnt}"
        }

    }

    //显示签到弹窗
    fun showCheckinDialog(result: CheckInB?) {
        // Refreshing user info here updates todaySign, so setUserInfo redraws the button as
        // signed. The task list is reloaded as well, before the dialog shows the check-in result.
        mPresenter.getUserInfo()
        (view_task as MineTaskView).getTaskList()
        val dialog = CheckinDialog().apply {
            checkInData = result
        }
        dialog.show(context)
    }

    /**
     * Called directly from afterViewAttach and through EventBus on the main thread. A totalCnt
     * above zero switches to the icon with a dot, while zero or below uses the plain icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMsgCnt(result: MessageCntB) {
        if (result.totalCnt > 0) {
            msgButton.setImageResource(R.drawable.msgiconw_dot)
        } else {
            msgButton.setImageResource(R.drawable.msgiconw)
        }
    }
}
