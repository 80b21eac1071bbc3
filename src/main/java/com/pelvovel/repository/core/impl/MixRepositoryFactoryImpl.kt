/*
 * Holds one lazily built MixRepositoryFactory, and its body declares no members of its own.
 */
package com.pelvovel.repository.core.impl

import com.pelvovel.repository.core.MixRepositoryFactory

internal class MixRepositoryFactoryImpl private constructor() : MixRepositoryFactory {

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        val instance by lazy { MixRepositoryFactoryImpl() }
    }
}
