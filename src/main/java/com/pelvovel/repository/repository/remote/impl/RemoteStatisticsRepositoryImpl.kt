/*
 * Forwards each caller-built RequestBody to the matching method of a RemoteStatisticsRepository
 * proxy from RetrofitClient.default and composes the reply with RxSchedulers.toMain(). All four
 * methods share this shape and differ only in which interface method they call.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteStatisticsRepository
import com.pelvovel.universalib.rx.RxSchedulers
import com.pelvovel.universalib.standard.BaseB
import io.reactivex.Observable
import okhttp3.RequestBody

class RemoteStatisticsRepositoryImpl private constructor() : RemoteStatisticsRepository {
    companion object {
        /**
         * The lazy delegate creates the object once, on first access, and the private constructor
         * blocks any other instances.
         */
        val instance: RemoteStatisticsRepository by lazy { RemoteStatisticsRepositoryImpl() }
    }

    override fun splashADShowIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        // The body is forwarded untouched, so its contents and media type are entirely up to the
        // caller.
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).splashADShowIncrease(body)
                .compose(RxSchedulers.toMain())
    }

    override fun splashADClickIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).splashADClickIncrease(body)
                .compose(RxSchedulers.toMain())
    }

    override fun discoverADShowIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).discoverADShowIncrease(body)
                .compose(RxSchedulers.toMain())
    }

    override fun discoverADClickIncrease(body: RequestBody): Observable<NormalResponseB<BaseB>> {
        return RetrofitClient.default.create(RemoteStatisticsRepository::class.java).discoverADClickIncrease(body)
                .compose(RxSchedulers.toMain())
    }
}
