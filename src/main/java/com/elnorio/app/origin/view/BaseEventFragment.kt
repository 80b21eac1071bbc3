/*
 * Registers the fragment with EventBusPro when its view is created and unregisters it when the
 * view is destroyed, so event handlers run only while a view exists.
 */
package com.elnorio.app.origin.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelvovel.universalib.utils.EventBusPro
import com.pelvovel.universalib.view.base.BaseViewFragment

/**
 * 不带Presenter的事件Fragment：随View的生命周期注册/注销EventBus
 */
abstract class BaseEventFragment : BaseViewFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        EventBusPro.register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here pairs with each onCreateView, so a fragment whose view is recreated
        // registers again.
        EventBusPro.unregister(this)
    }

}
