/*
 * Lets the user pick up to three company types from a list fetched from the recruitment
 * repository, then returns the choice over the event bus. afterViewAttach turns on multi-select
 * with a limit of three on catFlow and then fetches the types. On success the types are stored in
 * types and their names are added to the layout. On failure the screen closes. The next button
 * maps each selected name back to its FirmTypeB, posts the result in a FirmTypeSelectEventB and
 * finishes.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import com.elnorio.app.R
import com.elnorio.app.backend.event.FirmTypeSelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.bean.response.recruitment.FirmTypeB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.EventBusPro
import com.pelvovel.universalib.view.widget.PrimaryButtonView

class FirmTypesActivity : BaseViewActivity(){

    var types: List<FirmTypeB> = listOf()

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        findViewById<PositionFilterFlowLayout>(R.id.catFlow).isMultiSelect = true
        findViewById<PositionFilterFlowLayout>(R.id.catFlow).maxSelects = 3
        getCompanyDetail()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("我的资料")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
        // Selected names that are not found in types are dropped, and when two types share a name
        // only the first one is sent. If nothing is selected, an empty list is posted.
        findViewById<PrimaryButtonView>(R.id.tv_next).setOnClickListener {
            val list = arrayListOf<FirmTypeB>()
            findViewById<PositionFilterFlowLayout>(R.id.catFlow).selectItem.forEach { selectName ->
                types.firstOrNull {
                    it.name == selectName
                }?.let {
                    list.add(it)
                }
            }
            EventBusPro.post(FirmTypeSelectEventB(list))
            this.finish()
        }
    }
    
    private fun getCompanyDetail(){
        RepositoryFactory.remote().recruitment().getFirmTypes().subscribe(object:OnRequestObserver<List<FirmTypeB>>(this){
            override fun onSucceed(result: List<FirmTypeB>?): Boolean {
                types = result!!
                result.forEach {
                    findViewById<PositionFilterFlowLayout>(R.id.catFlow).addItem(it.name)
                }
                return true
            }

            override fun onFail(message: String?) {
                super.onFail(message)
                finish()
            }
        })
    }

    private fun initView() {}

    override fun getLayoutResID(): Int {
        return R.layout.activity_firmtypes
    }
}
