/*
 * Shows a privacy settings screen that loads the user's profile, displays a profile-visibility
 * level and a phone-search switch, and saves each change. getUserDetail fetches the profile, and
 * initRequestB copies it into requestB and wires the switch. The wheel dialog and the switch both
 * change requestB and then call submit. requestB exists only after the fetch succeeds, so the
 * click guard and the late switch listener keep edits from reaching it earlier. A failed fetch
 * closes the screen.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.WheelViewDialog
import com.suke.widget.SwitchButton
import com.pelvovel.repository.bean.request.EditUserDetailRequestB
import com.pelvovel.repository.bean.response.UserIndexDataB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.universalib.standard.BaseB

class PrivateSettingActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.activity_privatesetting
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getUserDetail()
        findViewById<ConstraintLayout>(R.id.cl_account_security).setOnClickListener {
            // The dialog writes into requestB, so taps before the profile has loaded are ignored.
            if (::requestB.isInitialized) showPrivacyDialog()
        }
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("隐私安全")
    }
    private fun showPrivacyDialog() {
        val mWheelDialog = WheelViewDialog()
        // The order matters because each entry's position becomes hpAuthFlg, matching the 0, 1,
        // otherwise mapping in initRequestB; for example, picking the second entry stores 1.
        val data= arrayListOf("所有人","我关注的人","仅限自己")

        mWheelDialog.wheelViewData = data
        mWheelDialog.onSelectListener = { date, tag ->

            findViewById<TextView>(R.id.tv_account_security).text=date
            // the index of the chosen entry is the permission flag
            data.forEachIndexed { index, s ->
                if(date==s){
                    requestB.hpAuthFlg=index
                }
            }
            submit()
        }
        mWheelDialog.show(this);
    }
    private fun getUserDetail() {
        RepositoryFactory.remote().account().getUserIndexData(null)
            .subscribe(object : OnRequestObserver<UserIndexDataB>(this) {
                override fun onSucceed(result: UserIndexDataB?): Boolean {
                   initRequestB(result!!)
                    return true
                }

                override fun onFail(message: String?) {
                    super.onFail(message)
                    // Without a loaded profile there is no requestB to edit, so the screen closes
                    // instead of staying empty.
                    finish()
                }
            })
    }
    /**
     * Holds every editable profile field, not only the privacy ones, because submit sends the
     * whole request. It is assigned only in initRequestB.
     */
    lateinit var requestB: EditUserDetailRequestB

    private fun initRequestB(result: UserIndexDataB) {
        requestB = EditUserDetailRequestB()
        // Any flag other than 0 or 1, including a missing userInfo, shows the third, most
        // restrictive label.
        findViewById<TextView>(R.id.tv_account_security).text = when (result.userInfo?.hpAuthFlg) {
            0 -> "所有人"
            1 -> "我关注的人"
            else -> "仅限自己"
        }

        // The switch is checked only when isPhoneSearch is exactly 1.
        findViewById<SwitchButton>(R.id.switchButton).isChecked=(result.userInfo?.isPhoneSearch==1)
        // attach the listener late so setting the initial state does not submit
        Handler().postDelayed({
        findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener { _, isChecked -> requestB.phoneSearch=if(isChecked)  1 else 0
        submit()
        }
        },500)
        // The other fields are copied from the profile so that the edit request resends their
        // current values; missing ones become null, 0 or an empty nickname.
        requestB.birthday = result.userInfo?.birthday
        requestB.gender = result.userInfo?.gender ?: 0
        requestB.homeCity = result.userInfo?.homeCity
        requestB.homeProvince = result.userInfo?.homeProvince
        requestB.hpAuthFlg = result.userInfo?.hpAuthFlg ?: 0
        requestB.intro = result.userInfo?.intro
        requestB.nickname = result.userInfo?.nickname?:""
        requestB.area = result.userInfo?.area
        requestB.phoneSearch = result.userInfo?.isPhoneSearch ?: 0


    }
    /**
     * Sends the full requestB each time. Only success is handled here, with a toast.
     */
    private fun submit() {
        RepositoryFactory.remote().account().editUserDetail(requestB)
            .subscribe(object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {
                    showToastSuccess("修改权限成功")
                  return true

                }



            })
    }
}
