/*
 * Presenter-backed activity base that registers with EventBusPro during creation and unregisters
 * in onDestroy.
 */
package com.elnorio.app.origin.view

import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import com.pelvovel.universalib.utils.EventBusPro

abstract class MVPEventActivity<Self : MVPBaseActivity<Self, T>, T : BasePresenter<Self>> :
    MVPBaseActivity<Self,T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the one-argument onCreate registers above SDK 19, and only the two-argument one at
        // or below it, so no level registers through both.
        if (Build.VERSION.SDK_INT > 19) {
            EventBusPro.register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?,
                          persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        if (Build.VERSION.SDK_INT <= 19) {
            EventBusPro.register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusPro.unregister(this)
    }

}
