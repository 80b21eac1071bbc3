/*
 * Contract behind RepositoryFactory.local(), handing out the local account and misc repositories.
 */
package com.pelvovel.repository.core

import com.pelvovel.repository.repository.local.LocalAccountRepository
import com.pelvovel.repository.repository.local.LocalMiscRepository

interface LocalRepositoryFactory {

    fun accountRepository(): LocalAccountRepository

    fun localMiscRepository(): LocalMiscRepository
}
