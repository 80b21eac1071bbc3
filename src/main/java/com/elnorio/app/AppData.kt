/*
 * Sets up the application at startup and keeps a stack of live activities so any code can reach
 * the top activity or close groups of them. onCreate stores the instance in the static context
 * first, because Const reads that context the first time it is touched. It then registers
 * lifecycle callbacks that push and remove activities, and creates the storage folders. It also
 * wipes the PDF folder once more than a week has passed since the last stored clear time. Last, it
 * initialises payments and loads the cached share URL.
 */
package com.elnorio.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import com.elnorio.app.origin.center.SharePreferenceCenter
import com.elnorio.app.ui.activity.LoginActivity
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.utils.WebStatics
import com.pelvovel.payment.PaymentCenter
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.bean.request.ResumeRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.OriginAppData
import com.pelvovel.universalib.interfaces.MyActivityLifeCycleCallbacks
import com.pelvovel.universalib.ktx.moreThanAWeek
import com.pelvovel.universalib.utils.FileUtils
import java.util.Calendar
import java.util.Stack
import kotlin.properties.Delegates

class AppData : OriginAppData() {
    companion object {
        val staticValue = StaticValues()

        /**
         * Set in onCreate; reading it earlier throws IllegalStateException from the notNull
         * delegate.
         */
        var context: AppData by Delegates.notNull()

        private val activityList = Stack<Activity>()
        /**
         * Gives the most recently created activity not yet destroyed, or null when the stack is
         * empty.
         */
        fun getCurrentActivity(): Activity? {
            return if (!activityList.empty()) activityList.peek() else null
        }

        fun closeActivityExceptMain() {
            // filter copies the matching activities into a new list before finish is called.
            // Entries leave the stack only later, in onActivityDestroyed.
            activityList.filter { it !is MainActivity }.forEach { it.finish() }
        }

        fun closeActivityExceptLogin() {
            activityList.filter { it !is LoginActivity }.forEach { it.finish() }
        }

        fun isMainActivityOpen() = activityList.any { it is MainActivity }

        fun exitApp() {
            activityList.forEach { it.finish() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This must come before createDirs, since Const initialises on first access and reads
        // AppData.context.
        context = this@AppData
        initActivityCallback()
        createDirs()
        writeRecord()
        PaymentCenter.init(context)
        initShareUrl()
    }

    private fun initShareUrl() {
        WebStatics.shareUrlBean = RepositoryFactory.local().localMiscRepository().shareUrlCache
    }

    private fun writeRecord() {
        val shareStuffBeanNullable = SharePreferenceCenter.getAppShare()
        // Zero means no clear time is stored yet. The current time is saved as a baseline and
        // nothing is deleted.
        if (shareStuffBeanNullable.clearCacheTime == 0L) {
            SharePreferenceCenter.saveShareStuff {
                it.clearCacheTime = Calendar.getInstance().time.time
            }
        } else {
            if (shareStuffBeanNullable.clearCacheTime.moreThanAWeek()) {
                // A failed delete is only logged, and the timestamp below is still reset. The next
                // clear therefore waits another week either way.
                try {
                    FileUtils.deleteFile(Const.FILE_PDF)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SharePreferenceCenter.saveShareStuff {
                    it.clearCacheTime = Calendar.getInstance().time.time
                }
            }
        }
    }

    private fun createDirs() {
        try {
            FileUtils.makeDirs(Const.FILE_SHARE_IMAGE)
            FileUtils.makeDirs(Const.FILE_PDF)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initActivityCallback() {
        //Activity生命周期回调
        registerActivityLifecycleCallbacks(object : MyActivityLifeCycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityList.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                activityList.remove(activity)
            }
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs multidex support after the base context is attached.
        MultiDex.install(this)
    }

    /**
     * 类似全局变量
     */
    class StaticValues {

        /**
         * Shared draft holders. Reading either one before it is assigned throws.
         */
        var createResume: ResumeRequestB by Delegates.notNull()

        var publishPosition: PositionRequestB by Delegates.notNull()
    }
}
