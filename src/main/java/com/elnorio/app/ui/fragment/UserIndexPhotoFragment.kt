/*
 * Shows one user's photos in a paged, pull-to-refresh list and opens a full-size preview when a
 * photo is tapped. newInstance puts the uid in the arguments. beforeViewAttach reads it and
 * registers the presenter as a lifecycle observer. Nothing is built until onViewPagerLazyLoad,
 * which wires a RecyclerDelegate to the layout views, hands it to the presenter as listAction and
 * requests the first page. requestFirstPageSuccess and requestNextPageSuccess keep photoDataList
 * in step with the loaded pages, and the tap handler reads that list.
 */
package com.elnorio.app.ui.fragment

import android.app.Activity
import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPBaseFragment
import com.elnorio.app.ui.adapter.UserIndexPhotoAdapter
import com.elnorio.app.ui.fragment.presenter.UserIndexPhotoPresenter
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.bean.UserPhotoShowB
import com.pelvovel.repository.bean.response.UserPhotoItemB

class UserIndexPhotoFragment : MVPBaseFragment<UserIndexPhotoFragment, UserIndexPhotoPresenter>() {

    /**
     * Stays -1 when no uid argument was given, and is then sent to the presenter unchanged.
     */
    private var uid = -1
    /**
     * Holds the loaded photos in page order, so an index here is the position the preview opens
     * at.
     */
    var photoDataList = ArrayList<UserPhotoItemB>()
    private lateinit var listDelegate: RecyclerDelegate<Any, UserPhotoShowB>

    companion object {
        fun newInstance(uid: Int): UserIndexPhotoFragment {
            val f = UserIndexPhotoFragment()
            val b = Bundle()
            b.putInt("uid", uid)
            f.arguments = b
            return f
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The non-null assertion throws if the fragment has no arguments Bundle, for instance when
        // it is built without newInstance.
        uid = arguments!!.getInt("uid", -1)
        lifecycle.addObserver(mPresenter)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

    }

    /**
     * initList has to run first because requestFistPage reads defaultPage and mPageSize from
     * listDelegate, which is lateinit until then.
     */
    override fun onViewPagerLazyLoad() {
        initList()
        requestFistPage()
    }

    private fun initList() {
        val photoAdapter = UserIndexPhotoAdapter(context) { imageUrl ->
            // open the preview at the tapped photo, falling back to the first one
            var position = 0
            // The first match wins, so if two photos share a url the preview opens at the earlier
            // one.
            for ((index, data) in photoDataList.withIndex()) {
                if (data.url == imageUrl) {
                    position = index
                    break
                }
            }
            // The preview gets bigPicUrl values rather than the url compared above, in
            // photoDataList order, so the found index lines up.
            UIHelper.gotoImagePreviewActivity(context as Activity, photoDataList.map { it.bigPicUrl } as ArrayList<String>, position)
        }

        listDelegate = RecyclerDelegate(context,
                requireView().findViewById(R.id.mMultiStateView),
                PullRefreshLayoutImpl(requireView().findViewById(R.id.mRefreshLayout)),
                requireView().findViewById(R.id.mRecyclerView),
                photoAdapter
        )
        // Every request from this tab asks for 21 items.
        listDelegate.mPageSize = 21

        mPresenter.listAction = listDelegate

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFistPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_index_photo
    }

    private fun requestFistPage() {
        // A refresh always restarts from defaultPage, while loading more uses the delegate's
        // current mPage.
        mPresenter.getPhotoList(listDelegate.defaultPage, listDelegate.mPageSize, uid)
    }

    private fun requestNextPage() {
        mPresenter.getPhotoList(listDelegate.mPage, listDelegate.mPageSize, uid)
    }

    fun requestFirstPageSuccess(list: List<UserPhotoItemB>) {
        // Clearing first makes a refresh replace the preview list instead of appending to it.
        photoDataList.clear()
        photoDataList.addAll(list)
    }

    fun requestNextPageSuccess(list: List<UserPhotoItemB>) {
        photoDataList.addAll(list)
    }

}
