/*
 * Loads the community tab's post feed page by page and drives a list UI through the settable
 * listAction. It also makes two separate header requests, for plates and header posts, whose
 * results go straight to the view. Each post-list subscription is kept under the key "getPostList"
 * in combineDisposable, and a first-page load disposes that key before subscribing again. Every
 * response has up to two advertisements merged into its posts, its last advertisement id is sent
 * with the next page, and the cids of its posts are joined into cidList.
 */
package com.elnorio.app.ui.fragment.presenter

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.UniversalListAction
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.fragment.DiscoverCommunityFragment
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.DiscoverHeaderPostB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import io.reactivex.disposables.Disposable

class DiscoverCommunityPresenter : BasePresenter<DiscoverCommunityFragment>() {

    /**
     * Must be set by the owner before loading; every list update goes through safe calls, so with
     * it null the requests still run but nothing is shown.
     */
    var listAction : UniversalListAction<PostListItemB>? = null
    /**
     * Tracks post-list subscriptions under one string key so a refresh can act on the page load
     * registered before it.
     */
    private val combineDisposable = CombineDisposable()
    //辨别广告
    private var lastAdId = 0

    /**
     * index is 1-based: index 1 is a refresh that clears the ad id and replaces the list, while
     * any other value appends a page.
     */
    fun getPostList(index : Int,pageSize : Int,sortType:Int){

        val isFirstPage = index == 1
        //重新加载的时候需要断开之前的资源
        if(isFirstPage){
            // This runs before the check below, so a refresh is checked only after its key is
            // disposed; later pages skip this step.
            combineDisposable.dispose("getPostList")
        }
        // When isDisposable reports false for the key, no request is made and the list is left as
        // it is.
        if(!combineDisposable.isDisposable("getPostList")){
            return
        }

        if(isFirstPage){
            // Resetting to 0 keeps an ad id from an earlier pass out of the first-page request.
            lastAdId = 0
        }

        // lastAdId is sent with each page; it is 0 after a refresh, otherwise the adId of the last
        // advertisement seen.
        RepositoryFactory.remote().post().getCommunityIndexPostList(index,pageSize,sortType,lastAdId)
            .subscribe(object : OnRequestObserver<PostListB>(mView){
                override fun onStart(d: Disposable) {
                    super.onStart(d)
                    // Registering the subscription here lets a later refresh reach it through the
                    // same key.
                    combineDisposable.addDisposable("getPostList",d)
                    listAction?.showContentView()
                    if(isFirstPage){
                        listAction?.beginRefreshAnimation()
                    }else{
                        listAction?.showLoadingFooter()
                    }
                }

                override fun onSucceed(originResult: PostListB?): Boolean {
                    // originResult is treated as non-null; list holds the posts with up to two ads
                    // merged in and is empty when the response has no posts.
                    val list = convertToHomeListData(originResult!!)
                    if(isFirstPage){
                        if(list.isNullOrEmpty()){
                            listAction?.showHideFooter()
                            listAction?.showEmptyView()
                        }else{
                            listAction?.loadFirstPage(list)
                            // The raw post count, not the merged list, is compared with pageSize:
                            // with pageSize 20, 12 posts plus 2 ads give 14 rows but still show
                            // the no-more footer.
                            if(originResult.contentList!!.list!!.size < pageSize){
                                listAction?.showNotMoreFooter()
                            }else{
                                listAction?.showDefaultFooter()
                            }
                        }
                        listAction?.endRefreshAnimation()
                    }else{
                        // On later pages only an empty list ends paging; a short non-empty page
                        // still gets the default footer.
                        if(list.isNullOrEmpty()){
                            listAction?.showNotMoreFooter()
                        }else{
                            listAction?.loadNextPage(list)
                            listAction?.showDefaultFooter()
                        }
                    }

                    //将社区的CID拿出来
                    if(list.isNotEmpty()){
                        // Joins the cids of PostItemB entries only, skipping ads and other item
                        // types; cids 3 and 7 give "3,7" once the trailing comma is removed.
                        val _sb: StringBuilder = StringBuilder()
                        (0 until list.size).forEach { i: Int->
                            list[i].let {
                                when(it){
                                    is PostItemB->{
                                        _sb.append(it.cid).append(",")
                                    }
                                }
                            }
                        }

                        _sb.deleteCharAt(_sb.length - 1)
                        cidList = _sb.toString()
                    }

                    if(originResult.advertisementList != null
                        && originResult.advertisementList!!.isNotEmpty()
                    ){
                        // Only the last advertisement's adId is kept; a null or empty ad list
                        // leaves the previous value for the next page.
                        lastAdId = originResult.advertisementList!!.last().adId
                    }

                    return super.onSucceed(originResult)
                }

                override fun onFailure(message: String?, code: String): Boolean {
                    // A failed refresh swaps in the error view and stops the refresh animation,
                    // while a failed later page keeps the loaded rows and shows an error footer.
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
     * Puts advertisementList[0] after the fifth post and advertisementList[1] after the tenth: 12
     * posts and 2 ads give posts 1-5, ad 1, posts 6-10, ad 2, posts 11-12. Fewer than five posts
     * means no ad is added, and a null ad list returns the content list itself cast to ArrayList.
     */
    private fun convertToHomeListData(result : PostListB): ArrayList<PostListItemB> {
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

    /**
     * 获取列表头部显示的板块
     */
    fun getPlateData(){
        // Its observer gets no view argument, unlike the other two requests, and a null result
        // goes to setHeaderPlates unchanged.
        RepositoryFactory.remote().post()
            .getDiscoverCommunityPlates()
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(){
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    mView?.setHeaderPlates(result)
                    return true
                }
            })
    }

    /**
     * Starts as "0" and is replaced by the joined cids after each page that yields items.
     */
    private var cidList : String = "0"

    /**
     * 获取头部上的帖子
     */
    fun getHeaderPostData(){
        RepositoryFactory.remote().post()
            .getRandomDiscoverHeaderPost()
            .subscribe(object : OnRequestObserver<ArrayList<DiscoverHeaderPostB>>(mView){
                // The result, possibly null, is handed straight to setHeaderPost, and true is
                // returned without calling the superclass method.
                override fun onSucceed(result: ArrayList<DiscoverHeaderPostB>?): Boolean {
                    mView?.setHeaderPost(result)
                    return true
                }
            })
    }

}
