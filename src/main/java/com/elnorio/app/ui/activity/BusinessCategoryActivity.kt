/*
 * Shows a list of categories fetched for the parent id given in the intent and lets the user pick
 * one. The request runs once the views are attached, and each returned item becomes one tappable
 * row in the container. Tapping a row returns that row's name and pid to the caller with RESULT_OK
 * and closes the screen.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import java.util.ArrayList

class BusinessCategoryActivity : BaseViewActivity() {

    /**
     * Passed as is to getPlateList, and 0 when the extra is missing.
     */
    private var pid = 0

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        pid = intent.getIntExtra("pid", 0)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_business_category
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getTopicList()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("选择分类")
    }


    private fun getTopicList() {
        RepositoryFactory.remote().post().getPlateList(2, 1, pid, null)
            .subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(this@BusinessCategoryActivity) {
                override fun onSucceed(t: ArrayList<PlateItemB>?): Boolean {
                    initView(t)
                    return true
                }
            })
    }

    /**
     * A null list adds no rows. Each item needs a non-null shortName.
     */
    internal fun initView(result: ArrayList<PlateItemB>?) {

        result?.let {
            for (item in result) {
                findViewById<LinearLayout>(R.id.ll_container).addView(
                    getCategoryView(item.shortName!!, item.pid)
                )
            }
        }


    }

    private fun getCategoryView(categoryData: String, pid: Int): View {
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.layout_business_category_item, null)
        // The item layout's root view must itself be a TextView for this cast.
        val textView = inflate as TextView
        textView.text = categoryData
        textView.setOnClickListener {
            val intent = Intent().apply {
                putExtra("selectCategory", categoryData)
                // This pid is the tapped item's parameter, which shadows the activity's field, so
                // the caller receives the chosen category's id rather than the id this screen was
                // opened with.
                putExtra("pid", pid)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return textView
    }


}
