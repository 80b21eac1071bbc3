/*
 * Lets the user pick a region, then a city within it, and type a detailed address for the position
 * being published. The result is written into the shared publishPosition request only on save.
 * Region titles are fetched once when the screen opens. The city list is fetched again on each
 * tap, using the chosen region's id. The selection lives in selectedCountry and selectedCity, and
 * every change to either is followed by updateUI, which redraws the labels and reveals the city
 * and detail rows.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.bean.response.recruitment.ZPLocationItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.origin.view.BaseActivity
import kotlinx.android.synthetic.main.activity_add_address.*

/**
 * 添加地址
 */
class AddAddressActivity : BaseActivity() {

    /** 第一级数据列表 */
    var countryList:List<ZPLocationItemB>? = null
    /** 选择的省/市/区 */
    var selectedCountry:String? = null
    /** 选择的市/区 */
    var selectedCity:String? = null

    /** 正在发布的职位请求 */
    var positionRequestB: PositionRequestB
        get() {
            // The property holds no value of its own; each get and set goes through
            // AppData.staticValue.publishPosition.
            return AppData.staticValue.publishPosition
        }
        set(value) {
            AppData.staticValue.publishPosition = value
        }

    override fun getLayoutResID(): Int {
        return R.layout.activity_add_address
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()

        countryButton.setOnClickListener { selectCountry() }
        cityButton.setOnClickListener { selectCity() }

        // The request is asynchronous, so countryList stays null until it succeeds, and
        // selectCountry reloads instead of showing a dialog in that window.
        loadCountryList()

        // Both lower rows start hidden; the updateUI call at the end shows them again if a region
        // or city is restored below.
        cityLayout.visibility = View.GONE
        detailLayout.visibility = View.GONE

        // Prefills from an earlier save held in the shared request; for example, reopening after
        // choosing a city restores both labels and the typed address.
        if (!TextUtils.isEmpty(positionRequestB.country)) {
            selectedCountry = positionRequestB.country
        }

        if (!TextUtils.isEmpty(positionRequestB.city)) {
            selectedCity = positionRequestB.city
        }

        if (!TextUtils.isEmpty(positionRequestB.detailed)) {
            addressEdit.setText(positionRequestB.detailed)
        }

        updateUI()
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity, R.color.white)

        ToolBarManager.with(currentActivity, contentView)
                .setTitle("添加地址")
                .setBackground(R.color.white)
                .setMenuTextColor(R.color.colorAccent)
                .setMenuTextContent("保存")
                .setMenuTextClick { saveData() }
                .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    ///////////////////////////////以下为业务代码////////////////////////////////////////////////////
    /** 保存数据 */
    fun saveData(){
        // Region and city are required, but the detailed address is not, so an empty text box
        // saves an empty string.
        if (selectedCountry == null) {
            toast(this, "请先选择区域")
            return
        }

        if (selectedCity == null) {
            toast(this, "请先选择城市")
            return
        }

        positionRequestB.country = selectedCountry!!
        positionRequestB.city = selectedCity!!
        positionRequestB.detailed = addressEdit.text.toString()

        // Saving only updates the shared request before closing; no network call is made here.
        finish()
    }

    /** 选择区域 */
    fun selectCountry() {
        // If the region list has not arrived yet, the tap only starts another load and shows
        // nothing, so the user must tap again once it succeeds.
        if (countryList == null) {
            loadCountryList()
            return
        }
        val arr = countryList!!.map { it.title }.toTypedArray()
        ItemWheelDialog.newInstance("区域", arr).show(this) {
            // A new region invalidates the old city, so the city is cleared and its row shows the
            // placeholder again.
            selectedCountry = it
            selectedCity = null
            updateUI()
        }

    }

    /** 选择市/区 */
    fun selectCity() {
        if (selectedCountry == null) {
            toast(this, "请先选择区域")
            return
        }
        countryList?.let {
            // Regions are matched by title, since only the title is stored; if no loaded region
            // has that title, or the list is still null, the tap does nothing.
            val b = it.firstOrNull { it.title == selectedCountry }
            b?.let { getLocations(b.id) }
        }
    }

    fun updateUI() {
        if (selectedCountry == null) {
            countryTV.text = "请选择"
            countryTV.setTextColor(0xFFC2C5C9.toInt())
        }else {
            countryTV.text = selectedCountry
            countryTV.setTextColor(0xFF878787.toInt())
            // The city row is only ever made visible here and never hidden again, because
            // selectedCountry is never set back to null in this class.
            cityLayout.visibility = View.VISIBLE
        }

        if (selectedCity == null) {
            cityTV.text = "请选择"
            cityTV.setTextColor(0xFFC2C5C9.toInt())
            // Clearing the city hides the detail row, but any text already typed in addressEdit
            // stays.
            detailLayout.visibility = View.GONE
        }else {
            cityTV.text = selectedCity
            cityTV.setTextColor(0xFF878787.toInt())
            detailLayout.visibility = View.VISIBLE
        }
    }


    ///////////////////////////////以下为API代码////////////////////////////////////////////////////
    /** 加载第一级数据 */
    private fun loadCountryList() {
        RepositoryFactory.remote().recruitment().getZPLocationItems()
                .subscribe(object : OnRequestObserver<List<ZPLocationItemB>>(this) {
                    override fun onSucceed(bean: List<ZPLocationItemB>?): Boolean {
                        // bean may be null; countryList then stays null and selectCountry keeps
                        // retrying the load.
                        countryList = bean
                        return true
                    }
                })
    }

    /** 加载城市、区级数据 */
    private fun getLocations(pid:Long){
        RepositoryFactory.remote().recruitment().getZPLocationItems(pid = pid)
                .subscribe(object : OnRequestObserver<List<ZPLocationItemB>>(this) {
                    override fun onSucceed(bean: List<ZPLocationItemB>?): Boolean {
                        // A region with no sub-locations still offers one fixed choice, so
                        // selectedCity can always be set and saveData can pass.
                        if(bean == null || bean.isEmpty()){
                            ItemWheelDialog.newInstance("城市", arrayOf("全部")).show(this@AddAddressActivity) {
                                selectedCity = it
                                updateUI()
                            }
                            return true
                        }
                        val arr = bean.map { it.title }.toTypedArray()
                        ItemWheelDialog.newInstance("城市", arr).show(this@AddAddressActivity) {
                            selectedCity = it
                            updateUI()
                        }
                        return true
                    }
                })
    }
}
