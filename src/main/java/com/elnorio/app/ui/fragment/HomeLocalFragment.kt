/*
 * Shows a two-tab local feed: a news list (plate type 1) and a post list (plate type 3) share one
 * frame, and only one is visible at a time. The tab buttons restyle themselves and swap which
 * child is shown. A saved plate pid and label are read from local storage when the view attaches.
 * Tapping the location button fetches the plate list from the server and opens a chooser. The
 * chosen name and matching pid are saved, and both children are reloaded.
 */
package com.elnorio.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ui.dialog.CountryChooseDialog
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.view.base.BaseViewFragment

class HomeLocalFragment : BaseViewFragment() {
    override fun getLayoutResID(): Int {
        return R.layout.fragment_home_local
    }

    var newsFragment : HomeLocalChildFragment
    var postFragment : HomeLocalChildFragment
    /**
     * Null means no plate has been chosen; a stored 0 is also turned into null in afterViewAttach.
     */
    var pid : Long? = null
    /**
     * The children are built and given their plate type when the fragment is constructed, so
     * reload() can reach them at any time.
     */
    init {
        newsFragment = HomeLocalChildFragment()
        newsFragment.plateType = 1
        postFragment = HomeLocalChildFragment()
        postFragment.plateType = 3
    }


    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        // A stored 0 counts as unset: for example, a saved pid of 0 leaves this field null, while
        // 12 keeps 12.
        pid = RepositoryFactory.local().localMiscRepository().homeLocalPid
        pid?.let {
            if (it == 0L) {
                pid = null
            }
        }

        // Both children go into the same container, and the post list is hidden, so the news tab
        // is the one shown first.
        childFragmentManager.beginTransaction()
            .add(R.id.frameLayout,newsFragment,"newsFragment")
            .add(R.id.frameLayout,postFragment,"postFragment")
            .hide(postFragment)
            .commit()

        // The clicked tab gets the selected background and blue text, the other tab gets grey.
        // Then the visibility of the children is swapped to match.
        view!!.findViewById<TextView>(R.id.newsButton).setOnClickListener {
            view!!.findViewById<TextView>(R.id.newsButton).setBackgroundResource(R.drawable.newstbg1)
            view!!.findViewById<TextView>(R.id.newsButton).setTextColor(Color.parseColor("#ff2347ff"))
            view!!.findViewById<TextView>(R.id.postButton).setBackgroundResource(R.drawable.newstbg2)
            view!!.findViewById<TextView>(R.id.postButton).setTextColor(Color.parseColor("#ff666666"))

            childFragmentManager.beginTransaction()
                .hide(postFragment)
                .show(newsFragment)
                .commit()
        }

        // Mirror of the news tab handler, with the roles of the two buttons and children reversed.
        view!!.findViewById<TextView>(R.id.postButton).setOnClickListener {
            view!!.findViewById<TextView>(R.id.postButton).setBackgroundResource(R.drawable.newstbg1)
            view!!.findViewById<TextView>(R.id.postButton).setTextColor(Color.parseColor("#ff2347ff"))
            view!!.findViewById<TextView>(R.id.newsButton).setBackgroundResource(R.drawable.newstbg2)
            view!!.findViewById<TextView>(R.id.newsButton).setTextColor(Color.parseColor("#ff666666"))

            childFragmentManager.beginTransaction()
                .hide(newsFragment)
                .show(postFragment)
                .commit()

        }

        val localText = RepositoryFactory.local().localMiscRepository().homeLocalText
        // Both null and empty saved text fall back to the fixed default label.
        if (TextUtils.isEmpty(localText)) {
            view!!.findViewById<TextView>(R.id.localText).text = "默认位置"
        } else {
            view!!.findViewById<TextView>(R.id.localText).text = localText
        }

        view!!.findViewById<LinearLayout>(R.id.localButton).setOnClickListener {


            showPlate()


        }


    }

    /**
     * Refreshes both lists, including the hidden one, so switching tabs shows fresh data.
     */
    fun reload() {
        newsFragment.reload()
        postFragment.reload()
    }

    fun showPlate() {

        RepositoryFactory.remote()
            .post()
            .getHomeLocalPlate()
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(this) {
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {



                    // A plate with a null name is listed as an empty string, so the dialog
                    // positions still line up with the result.
                    var plateList = arrayListOf<String>()
                    result!!.forEach {
                        plateList.add(it.name ?: "")
                    }


                    var localText = RepositoryFactory.local().localMiscRepository().homeLocalText
                    TextUtils.isEmpty(localText)

                    var dialog = CountryChooseDialog()
                    dialog.dataList = plateList
                    // The selected text is saved and shown before the pid lookup. If nothing
                    // matches, the label changes but the pid and lists stay as they were. For
                    // example, picking the "" entry of a null-named plate finds no match, because
                    // null != "".
                    dialog.onSelectListener = {

                        RepositoryFactory.local().localMiscRepository().saveHomeLocalText(it)

                        this@HomeLocalFragment.view!!.findViewById<TextView>(R.id.localText).text = it
                        var itemList = arrayListOf<PlateItemB>()
                        for(i in result) {
                            // Names are compared exactly. With duplicate names, firstOrNull keeps
                            // the earliest plate in the server order.
                            if (i.name == it) {
                                itemList.add(i)
                            }
                        }

                        var item = itemList.firstOrNull()
                        item?.let {
                            RepositoryFactory.local().localMiscRepository().saveHomeLocalPid(it.pid)
                            pid = it.pid.toLong()
                            reload()
                        }

                    }
                    dialog.show(childFragmentManager,"CountryChooseDialog")

                    return true
                }
            })

    }

    /**
     * Only logs here; it loads nothing.
     */
    override fun onViewPageVisible() {
        Log.e("applog","show")
    }

    override fun onViewPagerLazyLoad() {
        super.onViewPagerLazyLoad()

    }

}
