/*
 * Loads the local tab's post feed for one pid page by page and drives a list UI through
 * listAction. A separate request hands that pid's plates to the view. Post-list subscriptions are
 * kept under the key "getPostList". A refresh registers its new subscription without checking the
 * key, while later pages check it first. Each response has up to two ads merged into its posts,
 * and it records the last advertisement id, which the next request sends, and the last post's
 * createTime.
 */
package com.elnorio.app.ui.fragment.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.DiscoverLocalFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class DiscoverLocalPresenter : BasePresenter<DiscoverLocalFragment>() {

    /**
     * Must be set before loading; with it null the requests still run but the list shows nothing.
     */
    var listAction : UniversalListAction<PostListItemB>? = null
    private val combineDisposable = CombineDisposable()
    /**
     * createTime of the last post in the most recent response that yielded items; 0 after a
     * refresh.
     */
    private var lastTime : Long = 0L
    //可用于辨别广告
    private var lastAdvertisementId = 0

    /**
     * index 1 is a refresh that resets both stored values and replaces the list; pid is passed to
     * the request unchanged.
     */
    fun getPostList(index : Int,pageSize : Int,pid:Int){

        val isFirstPage = index == 1
        // A refresh skips this check; its request replaces an earlier one under the same key.
        if(!isFirstPage && !combineDisposable.isDisposable("getPostList")){
            return
        }
        if(isFirstPage){
            lastTime = 0L
            lastAdvertisementId = 0
        }
        // lastAdvertisementId is sent with each page: 0 after a refresh, otherwise the last adId
        // seen.
        RepositoryFactory.remote().post().getDiscoverLocalPostList(index,pageSize, pid, lastAdvertisementId)
            .subscribe(object : OnRequestObserver<PostListB>(mView){
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Registering here puts this subscription under the key that the next page's
                    // check reads.
                    combineDisposable.addDisposable("getPostList",d)
                    listAction?.showContentView()
                    if(isFirstPage){
                        listAction?.beginRefreshAnimation()
                    }else{
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    // list holds the posts with up to two ads merged in and is empty when there
                    // are no posts.
                    val list = convertToHomeListData(originResult!!,isFirstPage)

                    if(isFirstPage){
                        if(list.isNullOrEmpty()){
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }else{
                            listAction?.loadFirstPage(list)
                            // Raw posts, not merged rows, are compared with pageSize, so 12 posts
                            // and 2 ads with pageSize 20 still show the no-more footer.
                            if(originResult.contentList!!.list!!.size < pageSize){
                                listAction?.showNotMoreFooter()
                            }else{
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    }else{
                        // On later pages only an empty list ends paging.
                        if(list.isNullOrEmpty()){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.loadNextPage(list)
                            listAction?.showDefaultFooter()
                        }
                    }

                    if(list.isNotEmpty()){
                        // Reads the last post of the raw content list, so with exactly ten posts
                        // the ad placed after the tenth is never taken for the time.
                        lastTime = originResult.contentList!!.list!![originResult.contentList!!.list!!.lastIndex].createTime
                    }

                    if(originResult.advertisementList != null
                        && originResult.advertisementList!!.isNotEmpty()
                    ){
                        // A null or empty ad list keeps the previous id for the next page.
                        lastAdvertisementId = originResult.advertisementList!!.last().adId
                    }

                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A failed refresh shows the error view and stops the animation; a failed
                    // later page keeps its rows and shows an error footer.
                    if(index == 1){
                        listAction?.showErrorView()
                        listAction?.showHideFooter()
                        listAction?.endRefreshAnimation()
                    }else{
                        listAction?.showErrorFooter()
                    }
                    return super.onFailure(message, code)
                }
            })

    }

    /**
     * Ad 0 goes after the fifth post and ad 1 after the tenth, with none for fewer than five
     * posts; a null ad list returns the content list itself.
     */
    private fun convertToHomeListData(result : PostListB, isFirstPage : Boolean): ArrayList<PostListItemB> {
        val list = arrayListOf<PostListItemB>()
        //如果没有帖子
        if(result.contentList?.list == null || result.contentList!!.list!!.isEmpty()){
            return list
        }
        if(result.advertisementList == null){
            return result.contentList!!.list!! as ArrayList<PostListItemB>
        }

        result.contentList!!.list!!.forEachIndexed { index, it ->
            list.add(it)
            if(index == 4){
                if(result.advertisementList!!.isNotEmpty()){
                    list.add(result.advertisementList!![0])
                }
            }

            if(index == 9){
                if(result.advertisementList!!.size >= 2){
                    list.add(result.advertisementList!![1])
                }
            }
        }

        return list
    }

    fun getLocalPlates(pid : Int){
        RepositoryFactory.remote().post()
            .getLocalPlates(pid)
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(){
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    // A null result becomes an empty list, so setLocalPlates never receives null.
                    mView?.setLocalPlates(result?:ArrayList())
                    return true
                }
            })
    }
}
