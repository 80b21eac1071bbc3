/*
 * Turns a request observer into a plain callback that receives the successful result, which may be
 * null.
 */
package com.elnorio.app.ui.fragment

import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.response.CurrentLocalB

class CurrentLocalObserver(private val onResult: (CurrentLocalB?) -> Unit) :
    OnRequestObserver<CurrentLocalB>() {
    override fun onSucceed(result: CurrentLocalB?) = true.also { onResult(result) }
}
