/*
 * Abstract Application base that, at startup, publishes itself through the companion context,
 * installs a Logger adapter and starts silent updating. MultiDex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package com.pelvovel.universalib

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.pelvovel.universalib.utils.update.SilentUpdate
import kotlin.properties.Delegates


abstract class OriginAppData : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that later steps and other code can read context; Delegates.notNull
        // throws IllegalStateException if it is read before this line runs.
        context = this

        initLogger()

        //静默更新
        initSileUpdate()

    }


    companion object {
        var context: OriginAppData by Delegates.notNull()
    }

    //logger的依赖框架
    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)//隐藏线程信息
            .methodCount(2)//方法数
            .tag("pelvovel")
            .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            // 使isLoggable永久返回false不然输出所有日志
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Returning false for every priority and tag means this adapter prints no log
                // output at all.
                return false
            }
        })
    }


    private fun initSileUpdate() {
        SilentUpdate.init(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded when onCreate
        // runs.
        MultiDex.install(this)
    }


}
