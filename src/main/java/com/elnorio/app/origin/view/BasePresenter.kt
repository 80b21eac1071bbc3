/*
 * Presenter base holding a nullable view reference; onDestroy clears it to release the view.
 */
package com.elnorio.app.origin.view

abstract class BasePresenter<T>() {
    var mView: T? = null

    fun setView(v: T) {
        mView = v
    }

    fun onDestroy() {
        mView = null
    }
}
