/*
 * Activity base that registers itself with EventBusPro during creation and unregisters in
 * onDestroy, so subclasses receive events only while alive.
 */
package com.elnorio.app.origin.view

import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import com.pelvovel.universalib.utils.EventBusPro

abstract class BaseEventActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is split by SDK level: this path registers only above 19, the two-argument
        // onCreate only at or below it.
        if(Build.VERSION.SDK_INT > 19){
            EventBusPro.register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?,
                          persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        if(Build.VERSION.SDK_INT <= 19){
            EventBusPro.register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusPro.unregister(this)
    }

}
