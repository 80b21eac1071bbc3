/*
 * Presenter-backed fragment base whose EventBusPro registration follows the view lifecycle.
 */
package com.elnorio.app.origin.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelvovel.universalib.utils.EventBusPro

abstract class MVPEventFragment<Self : MVPBaseFragment<Self,T>, T : BasePresenter<Self>> :
    MVPBaseFragment<Self,T>() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registering before the view is built and unregistering after it is destroyed pairs each
        // onCreateView with one onDestroyView.
        EventBusPro.register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusPro.unregister(this)
    }

}
