/*
 * Gives out the local account and misc repositories behind the LocalRepositoryFactory interface.
 * Each method returns the instance property of its implementation class.
 */
package com.pelvovel.repository.core.impl

import com.pelvovel.repository.core.LocalRepositoryFactory
import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.repository.repository.local.LocalMiscRepository
import com.pelvovel.repository.repository.local.impl.LocalAccountRepositoryImpl
import com.pelvovel.repository.repository.local.impl.LocalMiscRepositoryImpl

/**
 * The constructor is private, so the lazy instance below is the only way to get one.
 */
internal class LocalRepositoryFactoryImpl private constructor() : LocalRepositoryFactory {

    companion object {
        /**
         * It is built on first access, and the lazy delegate synchronizes that first access by
         * default.
         */
        val instance by lazy { LocalRepositoryFactoryImpl() }
    }

    override fun accountRepository(): LocalAccountRepository {
        return LocalAccountRepositoryImpl.instance
    }

    override fun localMiscRepository(): LocalMiscRepository {
        return LocalMiscRepositoryImpl.instance
    }
}
