/*
 * Shows four notification switches loaded from the server, sends each later toggle back to the
 * server, and shows a prompt when system notifications are off for the app. afterViewAttach sets
 * up the toolbar and then fetches the saved setting. setData copies each 1/0 field into a switch,
 * then attaches listeners that call editNotificationSetting with that switch's type constant.
 * onResume checks the system permission again each time the screen comes to the front, so
 * returning from the app info page updates which block is shown. The switch states live only in
 * the views and on the server; no field holds them.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.os.Handler
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.suke.widget.SwitchButton
import com.pelvovel.repository.bean.response.NotificationSettingB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.isNotificationEnabled
import com.pelvovel.universalib.ktx.openAppInfoPage
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.standard.BaseB
import okhttp3.RequestBody

class NotificationSettingActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_notification_setting

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getNotificationSetting()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
                .setTitle("消息设置")
                .setBackground(R.color.white)
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun getNotificationSetting() {
        // Runs once per activity creation, so until it succeeds the switches keep their layout
        // defaults and have no listeners.
        RepositoryFactory.remote().account().getNotificationSetting().subscribe(object : OnRequestObserver<NotificationSettingB>() {
            override fun onSucceed(result: NotificationSettingB?): Boolean {
                setData(result!!)
                return true
            }
        })
    }

    private fun setData(result: NotificationSettingB) {
        // Only a value of exactly 1 checks a switch; 0 or any other number leaves it unchecked.
        // For example, fanSwitch = 1 turns the follow switch on.
        findViewById<SwitchButton>(R.id.switchbtn_comment).isChecked = result.replySwitch == 1
        findViewById<SwitchButton>(R.id.switchbtn_system).isChecked = result.adminSwith == 1
        findViewById<SwitchButton>(R.id.switchbtn_follow).isChecked = result.fanSwitch == 1
        findViewById<SwitchButton>(R.id.switchbtn_like).isChecked = result.goodSwitch == 1

        // Listeners are attached after a delay so setting the initial state does not trigger requests
        Handler().postDelayed({
            // Each switch sends its own type constant, so the like switch sends TYPE_LIKE = 2 and
            // the system switch sends TYPE_SYSTEM = 4.
            findViewById<SwitchButton>(R.id.switchbtn_comment).setOnCheckedChangeListener { view, isChecked ->
                editNotificationSetting(TYPE_COMMENT, isChecked, findViewById(R.id.switchbtn_comment))
            }

            findViewById<SwitchButton>(R.id.switchbtn_system).setOnCheckedChangeListener { view, isChecked ->
                editNotificationSetting(TYPE_SYSTEM, isChecked, findViewById(R.id.switchbtn_system))
            }

            findViewById<SwitchButton>(R.id.switchbtn_follow).setOnCheckedChangeListener { view, isChecked ->
                editNotificationSetting(TYPE_FOLLOW, isChecked, findViewById(R.id.switchbtn_follow))
            }

            findViewById<SwitchButton>(R.id.switchbtn_like).setOnCheckedChangeListener { view, isChecked ->
                editNotificationSetting(TYPE_LIKE, isChecked, findViewById(R.id.switchbtn_like))
            }
        }, 500)
    }

    /**
     * The body carries the type and the new state as 1 or 0; turning off comment messages sends
     * type 1 with switchStatus 0. The reply is not inspected, and the switch keeps whatever state
     * the user set.
     */
    private fun editNotificationSetting(type: Int, isCheck: Boolean, switchBtn: SwitchButton) {
        val body: RequestBody = RequestBodyHelper()
                .addRaw("type", type)
                .addRaw("switchStatus", if (isCheck) 1 else 0)
                .builder()

        val observable = RepositoryFactory.remote().account().editNotificationSetting(body)
        observable.subscribe(object : OnRequestObserver<BaseB>() {
            override fun onSucceed(result: BaseB?): Boolean {
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, not just at creation, so granting permission in the
        // system settings and coming back hides the prompt.
        if (isNotificationEnabled()) {
            findViewById<ConstraintLayout>(R.id.cl_close).gone()
            findViewById<LinearLayout>(R.id.ll_open).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.cl_close).visible()
            findViewById<LinearLayout>(R.id.ll_open).gone()
            // The click listener is set only while notifications are disabled; each resume in that
            // state sets it again, replacing the earlier one.
            findViewById<ConstraintLayout>(R.id.cl_close).setOnClickListener {
                openAppInfoPage()
            }
        }
    }

    companion object {
        /**
         * 1：评论 2：点赞  3:粉丝关注  4:系统通知
         */
        const val TYPE_COMMENT = 1
        const val TYPE_LIKE = 2
        const val TYPE_FOLLOW = 3
        const val TYPE_SYSTEM = 4
    }
}
