/*
 * Loads mobile prefixes from the remote account repository and shows them as "prefix country" rows
 * in a wheel. It returns the chosen prefix with a leading plus sign. showWithRequest fills
 * mobilePrefixList before calling show, and initContentView builds the wheel rows from that list
 * when the dialog is created, so rows and list entries share indexes. Confirm then reads
 * mobilePrefixList at the wheel's current position.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.response.MobilePrefixB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.wx.wheelview.adapter.ArrayWheelAdapter
import com.wx.wheelview.widget.WheelView

class CountryCodeChooseDialog : BottomUpDialog() {

    var onSelectListener: ((String) -> Unit)? = null

    /**
     * Private, so only showWithRequest fills it. Wheel row i is built from entry i here.
     */
    private val mobilePrefixList: ArrayList<MobilePrefixB> = arrayListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_country_code_choose, null)
        initContentView(dialogView)
        builder.setView(dialogView)
        return builder.create()
    }

    private fun initContentView(contentView: View) {

        val view = contentView.findViewById<WheelView<String>>(R.id.view_wheel)

        view.run {
            // For example, an entry with mobilePrefix 44 and country "United Kingdom" becomes the
            // row "44 United Kingdom".
            val dataList = mobilePrefixList.map {
                "${it.mobilePrefix} ${it.country}"
            }
            setWheelAdapter(ArrayWheelAdapter<String>(this@CountryCodeChooseDialog.context))
            setSkin(WheelView.Skin.Holo)
            val style = WheelView.WheelViewStyle()
            style.holoBorderColor = 0xFFDEDEDE.toInt()
            setStyle(style)
            wheelSize = 5
            wheelData = dataList
        }

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Returns only the prefix, not the row text, so the example entry yields "+44".
            onSelectListener?.invoke("+" + mobilePrefixList[view.currentPosition].mobilePrefix)
            dismiss()
        }
    }

    /**
     * Fetches the prefixes and shows the dialog only when the result is non-null. A null result
     * shows nothing. Each call replaces the contents of mobilePrefixList.
     */
    fun showWithRequest(mView: BaseView) {
        // The observer is bound to mView, and show uses mView.context, so the dialog opens on that
        // view's context once the request succeeds.
        RepositoryFactory.remote().account().getMobilePrefix().subscribe(object : OnRequestObserver<ArrayList<MobilePrefixB>?>(mView) {
            override fun onSucceed(result: ArrayList<MobilePrefixB>?): Boolean {
                result?.let {
                    mobilePrefixList.clear()
                    mobilePrefixList.addAll(it)
                    show(mView.context)
                }
                return true
            }
        })
    }


    override fun getTagName(): String = "CountryCodeChooseDialog"


}
