/*
 * Backs the home search screen. Search history is read and changed synchronously through the local
 * misc repository. A random ad is fetched from the remote misc repository and handed to the view
 * when one arrives. The history methods pass keywords straight through and do no checks of their
 * own.
 */
package com.elnorio.app.ui.activity.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.HomeSearchActivity
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.core.RepositoryFactory
import java.util.ArrayList

class HomeSearchPresenter : BasePresenter<HomeSearchActivity>() {

    fun getSearchHistory():ArrayList<String>{
        return RepositoryFactory.local().localMiscRepository().getGlobalSearchHistory()
    }

    fun addSearchHistory(keyWord: String) {
        RepositoryFactory.local().localMiscRepository().addGlobalSearchHistory(keyWord)
    }

    fun deleteSearchHistory(keyWord: String) {
        RepositoryFactory.local().localMiscRepository().deleteGlobalSearchHistory(keyWord)
    }

    fun clearSearchHistory() {
        RepositoryFactory.local().localMiscRepository().clearGlobalSearchHistory()
    }

    /**
     * 加载随机广告
     */
    fun loadAd() {
        // No Disposable is kept, and this presenter has no teardown of its own.
        RepositoryFactory.remote()
                .misc()
                .getRandomAd(6)
                .subscribe(object : OnRequestObserver<RandomAdB>() {
                    // A null result leaves the view untouched; true is returned in both cases.
                    override fun onSucceed(result: RandomAdB?):Boolean {
                        if (result != null) {
                            mView?.setupAd(result)
                        }
                        return true
                    }

                    // Both failure overrides only delegate to the superclass and add no handling
                    // here.
                    override fun onFailure(message: String?, code: String): Boolean {
                        return super.onFailure(message, code)
                    }

                    override fun onFail(message: String?) {
                        super.onFail(message)
                    }
                })
    }
}
