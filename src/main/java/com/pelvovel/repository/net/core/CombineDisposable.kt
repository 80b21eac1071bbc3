/*
 * Keeps one Disposable per key, so a repeated request under the same key cancels the one before
 * it.
 */
package com.pelvovel.repository.net.core

import io.reactivex.disposables.Disposable

/**
 * 按 key 管理请求的 Disposable
 */
class CombineDisposable {

    private val disposables = HashMap<String, Disposable>()

    /**
     * 同一 key 的旧请求会先被取消
     */
    @Synchronized
    fun addDisposable(key: String, d: Disposable) {
        // put returns the previous entry, which is disposed only when it is a different object, so
        // re-adding the same Disposable keeps it running.
        disposables.put(key, d)?.takeIf { it !== d }?.dispose()
    }

    /**
     * key 下没有进行中的请求时返回 true
     */
    @Synchronized
    fun isDisposable(key: String): Boolean {
        return disposables[key]?.isDisposed ?: true
    }

    @Synchronized
    fun dispose(key: String) {
        disposables.remove(key)?.dispose()
    }

    @Synchronized
    fun dispose() {
        disposables.values.forEach { it.dispose() }
        disposables.clear()
    }
}
