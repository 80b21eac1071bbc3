/*
 * Settings screen. On attach it sets up the toolbar, shows the current cache size and connects
 * each row to its navigation or action. It also starts a version check, and `updateDot` shows the
 * result. The check-update button only reads that dot's visibility. Whether it opens the
 * new-version dialog therefore depends on `checkVersion` having already succeeded.
 */
package com.elnorio.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.NewVersionDialog
import com.elnorio.app.utils.CacheUtils
import com.elnorio.app.utils.MiscUtil
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CheckVersionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.FileUtils
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : BaseViewActivity() {

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // 初始化标题
        initToolBar()
        // Any exception while measuring the cache falls back to the same "0K" label that
        // `clearCache` shows afterwards.
        try {
            // 设置缓存大小
            tv_clean_cache.text = CacheUtils.getTotalCacheSize(context)
        } catch (e: Exception) {
            tv_clean_cache.text = "0K"
            e.printStackTrace()
        }

        // 账户安全
        cl_account_security.setOnClickListener {
            // 跳转到账户安全
            UIHelper.gotoAccountSecurityActivity(this)
        }
        // 消息通知
        cl_message_notification.setOnClickListener {
            // 跳转到消息通知
            UIHelper.gotoNotificationSettingActivity(this)
        }
        // 黑名单
        cl_black_list.setOnClickListener {
            // 跳转到黑名单
            UIHelper.gotoMineMemberActivity(this, 3)
        }
        // 清除缓存
        cl_clean_cache.setOnClickListener {
            // 执行清除缓存操作
            clearCache()
        }
        // 关于我们
        cl_about_us.setOnClickListener {
            // 跳转到关于我们页面
            UIHelper.gotoAboutUsActivity(this)
        }
        //退出
        btn_logout.setOnClickListener {
            // 执行退出操作
            UserCenter.logOut()
            // 关闭页面
            finish()
        }

        //检查更新
        checkUpdateButton.setOnClickListener {
            // Only `checkUpdate`'s success callback makes `updateDot` visible. A tap before the
            // request returns, or after it fails, shows the up-to-date toast even if a newer
            // version exists.
            if (updateDot.visibility == View.VISIBLE) {
                NewVersionDialog.create(this).show()
            } else {
                toast(this, "已是最新版本")
            }
        }

        //隐私设置
        privateButton.setOnClickListener {
            startActivity(Intent(this, PrivateSettingActivity::class.java))
        }

        //检查更新
        checkUpdate()
    }

    private fun initToolBar() {
        // 设置沉浸式的标题
        StatusBarCenter.setColor(currentActivity, R.color.white)
        // `contentView` is the inflated layout from `getLayoutResID`, so the toolbar is looked up
        // inside `activity_setting`.
        ToolBarManager.with(this, contentView).setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black).setTitle("设置")
    }

    /**
     * 检查更新
     */
    fun checkUpdate() {
        // Nothing is unsubscribed here. The callback may arrive after the user has left the
        // screen.
        RepositoryFactory.remote().misc().checkVersion().subscribe(object : OnRequestObserver<CheckVersionB>() {
            override fun onSucceed(result: CheckVersionB?): Boolean {
                // `result` may be null, so `null` may reach `MiscUtil.checkNeedUpdate`. How a
                // missing version is judged is decided there. The dot is never hidden again once
                // shown.
                if (MiscUtil.checkNeedUpdate(result?.version)) {
                    updateDot.visibility = View.VISIBLE
                }
                // Returns the base observer's value, so its default success handling still
                // applies.
                return super.onSucceed(result)
            }
        })
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // 清除下载的文件
        FileUtils.deleteFile(Const.FILE_DOWNLOADED)
        // 清除缓存
        CacheUtils.clearAllCache(context)
        // 提示信息
        showToastSuccess("清除缓存成功")
        // 更新UI
        tv_clean_cache.text = "0K"
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_setting
    }

}
