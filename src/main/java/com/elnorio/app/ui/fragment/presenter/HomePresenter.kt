/*
 * Loads the home screen's header data and tabs, and checks for new messages. The header is built
 * by three requests in a chain: banners, then plates, then hot topics, each started from the
 * previous one's success callback, all writing into one HomeHeaderB. Tabs load on their own and go
 * straight to the view, while the news-message request stores a time locally and posts the result
 * on EventBusPro. Each request registers its subscription in combineDisposable under a fixed
 * string key in onStart, and onDestroy disposes them all when the lifecycle reaches ON_DESTROY.
 */
package com.elnorio.app.ui.fragment.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.HomeFragment
import com.pelvovel.repository.bean.bean.HomeHeaderB
import com.pelvovel.repository.bean.bean.HotTopicB
import com.pelvovel.repository.bean.response.BannerB
import com.pelvovel.repository.bean.response.HomeNewsMessageB
import com.pelvovel.repository.bean.response.HomePlateB
import com.pelvovel.repository.bean.response.HomeTabB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.universalib.utils.EventBusPro

import io.reactivex.disposables.Disposable

/**
 * 首页-presenter
 */
class HomePresenter : BasePresenter<HomeFragment>(), LifecycleObserver {

    /**
     * Shared by every request in this presenter: each onStart adds its subscription under the
     * request's name, and getHomeNewsMessage also reads it to decide whether to start.
     */
    private val combineDisposable = CombineDisposable()

    var listAction: UniversalListAction<Any>? = null

    /**
     * Starts the header chain by requesting banners with argument 0; getHomePlate runs only from
     * this request's success callback, so the later steps never start unless banners load.
     */
    fun getHeaderData() {
        RepositoryFactory.remote().post().getBanner(0)
            .subscribe(object : OnRequestObserver<ArrayList<BannerB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getBanner", d)
                }

                override fun onSucceed(result: ArrayList<BannerB>?): Boolean {
                    getHomePlate(result!!)
                    return true
                }
            })
    }

    /**
     * 拉取是否有最新消息
     *
     * 是否显示红点
     **/
    fun getHomeNewsMessage() {
        // A new request is sent only while isDisposable returns true for this key, and the
        // request's own onStart registers under that same key.
        if (combineDisposable.isDisposable("getHomeNewsMessage")) {
            RepositoryFactory.remote().misc().getHomeNewsMessage()
                .subscribe(object : OnRequestObserver<HomeNewsMessageB>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        combineDisposable.addDisposable("getHomeNewsMessage", d)
                    }

                    override fun onSucceed(result: HomeNewsMessageB?): Boolean {
                        // The time is saved before EventBusPro.post is called, so the stored value
                        // is already updated when the event is posted.
                        RepositoryFactory.local().localMiscRepository()
                            .saveReddotSendTime(result!!.time)
                        EventBusPro.post(result)
                        return true
                    }
                })
        }
    }

    /**
     * The banner list is passed in as a parameter so that banners and plates can be combined into
     * one object once the plates arrive.
     */
    private fun getHomePlate(bannerData: ArrayList<BannerB>) {
        RepositoryFactory.remote().post().getHomePlate()
            .subscribe(object : OnRequestObserver<ArrayList<HomePlateB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getHomePlate", d)
                }

                override fun onSucceed(result: ArrayList<HomePlateB>?): Boolean {
                    // Banners and plates are set first; getHotTopic then adds the third part to
                    // this same instance.
                    getHotTopic(HomeHeaderB().apply {
                        bannerList = bannerData
                        plateList = result!!
                    })
                    return true
                }
            })
    }

    /**
     * Last step of the chain: it changes the HomeHeaderB it receives rather than building a new
     * one, and it wraps the topic list, which may be null, in a HotTopicB.
     */
    private fun getHotTopic(headerData: HomeHeaderB) {
        RepositoryFactory.remote().post().getHotTopic()
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>() {
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getHotTopic", d)
                }

                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    headerData.hotTopic =
                        HotTopicB().apply { hotTopicList = result }
                    return true
                }
            })
    }

    /**
     * Not part of the header chain; tabs can load before or after it.
     */
    fun getHomeTabs() {
        RepositoryFactory.remote().misc().getHomeTabs()
            .subscribe(object : OnRequestObserver<List<HomeTabB>>(){
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    combineDisposable.addDisposable("getHomeTabs", d)
                }

                override fun onSucceed(result: List<HomeTabB>?): Boolean {
                    // The safe call skips initViewpager when no view is attached.
                    mView?.initViewpager(result!!)
                    return true
                }
            })
    }

    /**
     * Only subscriptions added to combineDisposable are disposed here; the banner, plate,
     * hot-topic and tab requests add theirs in onStart.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

}
