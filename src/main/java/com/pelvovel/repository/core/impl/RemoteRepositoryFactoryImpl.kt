/*
 * Gives one access point to seven remote repositories: upload, statistics, misc, account, message,
 * post and recruitment. Each method returns the instance property of its implementation class,
 * typed as that repository's interface, so callers depend only on the interface. Unlike the local
 * factory, this class implements no factory interface. Callers reach it through instance, because
 * its constructor is private.
 */
package com.pelvovel.repository.core.impl

import com.pelvovel.repository.repository.remote.RemoteAccountRepository
import com.pelvovel.repository.repository.remote.RemoteMessageRepository
import com.pelvovel.repository.repository.remote.RemoteMiscRepository
import com.pelvovel.repository.repository.remote.RemotePostRepository
import com.pelvovel.repository.repository.remote.RemoteRecruitmentRepository
import com.pelvovel.repository.repository.remote.RemoteStatisticsRepository
import com.pelvovel.repository.repository.remote.RemoteUploadRepository
import com.pelvovel.repository.repository.remote.impl.RemoteAccountRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteMessageRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteMiscRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemotePostRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteRecruitmentRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteStatisticsRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteUploadRepositoryImpl

internal class RemoteRepositoryFactoryImpl private constructor() {

    companion object {
        /**
         * It is created on first access, and the lazy delegate synchronizes that first access by
         * default.
         */
        val instance by lazy { RemoteRepositoryFactoryImpl() }
    }

    /**
     * Returns RemoteUploadRepositoryImpl.instance typed as its interface, so callers never name
     * the implementation.
     */
    fun upload(): RemoteUploadRepository {
        return RemoteUploadRepositoryImpl.instance
    }

    fun statistics(): RemoteStatisticsRepository {
        return RemoteStatisticsRepositoryImpl.instance
    }

    fun misc(): RemoteMiscRepository {
        return RemoteMiscRepositoryImpl.instance
    }

    fun account(): RemoteAccountRepository {
        return RemoteAccountRepositoryImpl.instance
    }

    fun message(): RemoteMessageRepository {
        return RemoteMessageRepositoryImpl.instance
    }

    fun post(): RemotePostRepository {
        return RemotePostRepositoryImpl.instance
    }

    /**
     * This follows the same pattern as the other accessors, for the recruitment repository.
     */
    fun recruitment(): RemoteRecruitmentRepository {
        return RemoteRecruitmentRepositoryImpl.instance
    }
}
