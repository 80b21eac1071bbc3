/*
 * Single access point to the repository factories: remote() is visible only inside this module,
 * while local() exposes just the LocalRepositoryFactory interface.
 */
package com.pelvovel.repository.core

import com.pelvovel.repository.core.impl.LocalRepositoryFactoryImpl
import com.pelvovel.repository.core.impl.RemoteRepositoryFactoryImpl

/**
 * 仓库入口：remote() 网络接口，local() 本地存储
 */
object RepositoryFactory {

    internal fun remote(): RemoteRepositoryFactoryImpl {
        return RemoteRepositoryFactoryImpl.instance
    }

    fun local(): LocalRepositoryFactory {
        return LocalRepositoryFactoryImpl.instance
    }
}
