package com.pelvovel.universalib.utils.update

import android.app.Application

/**
 * 静默更新
 * 只保存 Application 供之后使用；版本检查与更新提示由 app 的 MainPresenter / NewVersionDialog 完成，
 * 这里不发起任何网络请求，也不下载安装包。
 */
object SilentUpdate {

    lateinit var application: Application
        private set

    fun init(app: Application) {
        application = app
    }
}
