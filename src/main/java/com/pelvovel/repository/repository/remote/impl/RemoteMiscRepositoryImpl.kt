/*
 * Forwards each call to the method of the same name on a RemoteMiscRepository proxy obtained from
 * RetrofitClient.default, keeping the same arguments, and returns the Observable after composing
 * it with RxSchedulers.toMain(). The only state is the lazily built singleton, so the methods can
 * be called in any order.
 */
package com.pelvovel.repository.repository.remote.impl

import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.repository.bean.response.CancelNoteItem
import com.pelvovel.repository.bean.response.CheckVersionB
import com.pelvovel.repository.bean.response.HomeAdB
import com.pelvovel.repository.bean.response.HomeNewsMessageB
import com.pelvovel.repository.bean.response.HomeRecommendModuleB
import com.pelvovel.repository.bean.response.HomeTabB
import com.pelvovel.repository.bean.response.HomeTownCityB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.ShareUrlBean
import com.pelvovel.repository.bean.response.SplashAdB
import com.pelvovel.repository.net.RetrofitClient
import com.pelvovel.repository.repository.remote.RemoteMiscRepository
import com.pelvovel.universalib.rx.RxSchedulers
import io.reactivex.Observable
import java.util.ArrayList

class RemoteMiscRepositoryImpl private constructor() : RemoteMiscRepository {
    companion object {
        /**
         * The object is created once, on the first read, and callers hold it only as the
         * RemoteMiscRepository interface, so the interface's methods are all they can see.
         */
        val instance: RemoteMiscRepository by lazy { RemoteMiscRepositoryImpl() }
    }

    override fun getSplashImage(type: String): Observable<NormalResponseB<List<SplashAdB>>> {
        // type is a String here, while getCityData, getRandomAd, getHomeRecommendModule and
        // getHomeAd take an Int, so each call has to match the parameter type that the interface
        // declares.
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getSplashImage(type)
                .compose(RxSchedulers.toMain())
    }

    override fun getShareUrl(): Observable<NormalResponseB<ShareUrlBean>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getShareUrl()
                .compose(RxSchedulers.toMain())
    }

    /**
     * The return type is java.util.ArrayList rather than List, so it has to stay in step with the
     * interface declaration that this method overrides.
     */
    override fun getCityData(type: Int): Observable<NormalResponseB<ArrayList<HomeTownCityB>>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getCityData(type)
                .compose(RxSchedulers.toMain())
    }

    override fun checkVersion(): Observable<NormalResponseB<CheckVersionB>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).checkVersion()
                .compose(RxSchedulers.toMain())
    }

    override fun getHomeNewsMessage(): Observable<NormalResponseB<HomeNewsMessageB>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getHomeNewsMessage()
                .compose(RxSchedulers.toMain())
    }

    override fun getRandomAd(type: Int): Observable<NormalResponseB<RandomAdB>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getRandomAd(type)
                .compose(RxSchedulers.toMain())
    }

    /**
     * No bound is applied to type or cnt here, so a cnt of 0 or -1 is passed on as is.
     */
    override fun getHomeRecommendModule(type: Int, cnt: Int): Observable<NormalResponseB<HomeRecommendModuleB>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getHomeRecommendModule(type, cnt)
                .compose(RxSchedulers.toMain())
    }

    override fun getHomeAd(type: Int): Observable<NormalResponseB<HomeAdB>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getHomeAd(type)
                .compose(RxSchedulers.toMain())
    }

    override fun getCancelNote(): Observable<NormalResponseB<List<CancelNoteItem>>> {
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getCancelNote()
                .compose(RxSchedulers.toMain())
    }

    override fun getHomeTabs(): Observable<NormalResponseB<List<HomeTabB>>> {
        // As in every other method here, the transformer is applied before returning, so
        // subscribers receive what RxSchedulers.toMain() produces instead of the proxy's own
        // Observable.
        return RetrofitClient.default.create(RemoteMiscRepository::class.java).getHomeTabs()
            .compose(RxSchedulers.toMain())
    }
}
