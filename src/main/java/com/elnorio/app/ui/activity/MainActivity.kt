/*
 * Hosts the app's main tabbed screen, forwarding lifecycle and result calls to MainPresenter,
 * which switches fragments, saves state, checks for updates and ads, refreshes job filters and
 * fetches unread counts. Tab clicks reach onClick, which reads the tab index from the clicked
 * view's tag; tab 2 needs a logged-in user. Other screens pick a tab by starting this activity
 * with a "goto" extra through the companion helpers, handled in onNewIntent. MessageCntB results
 * arrive over the event bus and are kept in messageCntB.
 */
package com.elnorio.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.event.GotoRecruitmentEventB
import com.elnorio.app.backend.event.HomeScrollToTopEventB
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.MVPEventActivity
import com.elnorio.app.ui.activity.presenter.MainPresenter
import com.elnorio.app.ui.dialog.NewVersionDialog
import com.elnorio.app.ui.popupwindow.AdPopupDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CheckVersionB
import com.pelvovel.repository.bean.response.MessageCntB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.universalib.ktx.doubleClick
import com.pelvovel.universalib.ktx.setTopDrawable
import com.pelvovel.universalib.utils.EventBusPro
import com.pelvovel.universalib.utils.StatusBarUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : MVPEventActivity<MainActivity, MainPresenter>(),
    View.OnClickListener {

    /**
     * onNewIntent maps the GOTO values to tab indexes: Recruitment to 0 plus an event, BBS to 2,
     * JOB to 1; only Recruitment and BBS have helpers here.
     */
    companion object{
        const val GOTO_Recruitment=10 //跳转招聘页面
        const val GOTO_BBS=11 //跳转论坛
        const val GOTO_JOB=12 //跳转职位

        fun goToRecruitment(context: Context){
            context.startActivity(Intent(context,MainActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, activities above an existing MainActivity are
                // removed and that instance receives the intent in onNewIntent instead of a new
                // instance starting.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("goto", GOTO_Recruitment)
            })
        }
        fun goToBBS(context: Context){
            context.startActivity(Intent(context,MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("goto", GOTO_BBS)
            })
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_main
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // The presenter writes its state into outState; initViews receives the saved bundle on
        // recreation.
        mPresenter.saveStatus(outState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        mPresenter.initViews(savedInstanceState)
        //更新检查
        mPresenter.checkUpdate()
        mPresenter.getPopAd()
        //更新职位过滤条件
        mPresenter.updateZPFilters()
    }

    fun setCurrentFragment(chooseIndex:Int){
        mPresenter.selectFragment(chooseIndex)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
        // 每次回到这个页面都是去主动获取未读消息数量
        if (UserCenter.isLogin())
            // The count is fetched on every resume, but only while logged in.
            mPresenter.getMsgCnt()
    }

    override fun onBackPressed() {
        // First press shows a toast; a second press within the 2000 ms window exits the app
        // through AppData.exitApp.
        this.doubleClick(firstClick = {
            showToast("再按一次退出程序")
        }, doubleClick = {
            AppData.exitApp()
        }, delay = 2000)
    }

    override fun onClick(v: View?) {
        // The view tag must parse as an Int. Tag "0" selects the home tab and posts
        // HomeScrollToTopEventB; tag "2" while logged out opens login without changing tabs.
        val currentIndex=v?.tag.toString().toInt()
        if (currentIndex ==2 && !UserCenter.isLogin()){
            UIHelper.gotoLoginActivity(this)
        }else{
            setCurrentFragment(currentIndex)
            if (currentIndex==0){
                EventBusPro.post(HomeScrollToTopEventB())
            }else{
                // Any non-home tab resets the centre button to its home icon and label.
                showHomeIcon()
            }
        }
        // The status bar is made transparent with light mode after every tab click, including the
        // login redirect.
        StatusBarCenter.transparent(this)
        StatusBarUtils.StatusBarLightMode(this)
    }

    /**
     * Swaps tvCircle to the go-to-top icon and label; showHomeIcon below restores the home look.
     */
    fun showGoTopIcon() {
        findViewById<TextView>(R.id.tvCircle).setTopDrawable(R.drawable.homegotop)
        findViewById<TextView>(R.id.tvCircle).setText("回顶部")
    }

    fun showHomeIcon() {
        findViewById<TextView>(R.id.tvCircle).setTopDrawable(R.drawable.selector_main_home)
        findViewById<TextView>(R.id.tvCircle).setText("首页")
    }

    fun update(result: CheckVersionB) {
        NewVersionDialog.create(this).show()
    }

    /**
     * The ad result is handed to the dialog before it is shown.
     */
    fun popAd(result: RandomAdB) {
        val dialog=AdPopupDialog.create(this)
        dialog.setupAd(result)
        dialog.show()
    }

    /**
     * 主要是做跳转用.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!=null){
            // A missing extra yields -1, which matches no branch, so the current tab stays.
            val goto=intent.getIntExtra("goto",-1)
            when(goto){
                GOTO_Recruitment->{
                    setCurrentFragment(0)
                    EventBusPro.post(GotoRecruitmentEventB())
                }
                GOTO_BBS->{
                    setCurrentFragment(2)
                }
                GOTO_JOB->{
                    setCurrentFragment(1)
                }else->{}
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    var messageCntB:MessageCntB?=null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setMsgCnt(result: MessageCntB) {
        // Keeps only the latest count delivered; earlier values are replaced.
        messageCntB=result
    }
}
