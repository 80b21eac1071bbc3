/*
 * Lets the user pick welfare tags for the position being published and stores them as a
 * comma-separated string in AppData.staticValue.publishPosition. Options come from the local
 * repository and fill the multi-select catFlow. Any selection change copies catFlow's selection
 * into selectItems and redraws selectFlowLayout as removable chips. Tapping a chip deselects it in
 * both places. Save requires at least one tag and writes the joined selection back to the shared
 * request.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import kotlinx.android.synthetic.main.activity_publish_recruitment_welfare.*
import kotlinx.android.synthetic.main.viewitem_positionwelfareselected.view.*

class PublishRecruitmentWelfareActivity : BaseViewActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_publish_recruitment_welfare

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        val localMiscRepository = RepositoryFactory.local().localMiscRepository()

        // Each returned string becomes one tag in catFlow, and that same string is the value that
        // selectItemByValue and unselectItemByValue match against.
        val items = localMiscRepository.getZPFilters(6)

        catFlow.selectStyle = PositionFilterFlowLayout.TagItemView.selectStyle2
        catFlow.itemLayout = R.layout.viewitem_positionwelfare
        // Multi-select lets several tags be chosen at once, which is why the saved value is a
        // joined list rather than a single tag.
        catFlow.isMultiSelect = true
        for (s in items) {
            catFlow.addItem(s)
        }

        backButton.setOnClickListener {
            onBackPressed()
        }

        // The selection is rebuilt from catFlow on each change instead of being patched, so
        // selectItems always follows catFlow's order and contents.
        catFlow.onItemSelectChange = {
            selectItems.clear()
            catFlow.selectItem.forEach {
                selectItems.add(it)
            }
            refSelectJobs()
        }

        saveButton.setOnClickListener {
            if (verify()) {
                // For example, selected tags "A" and "B" are saved as "A,B", which bindData later
                // splits back into separate tags to reselect.
                val welfare = catFlow.selectItem.joinToString(",")
                positionRequestB.welfare = welfare
                finish()
            }
        }

        updateUI()
    }

    var positionRequestB: PositionRequestB
        get() {
            return AppData.staticValue.publishPosition
        }
        set(value) {
            AppData.staticValue.publishPosition = value
        }

    fun updateUI(){
        bindData(positionRequestB)
    }

    fun bindData(data: PositionRequestB) {
        // Split pieces that are empty are skipped, for example the single "" produced when welfare
        // is empty, or the middle piece of "A,,B".
        positionRequestB.welfare.split(",").forEach {
            if(!TextUtils.isEmpty(it)){
                catFlow.selectItemByValue(it)
            }
        }
        selectItems.clear()
        catFlow.selectItem.forEach {
            selectItems.add(it)
        }
    }
    // Holds the chips shown in selectFlowLayout and is kept in step with catFlow's selection by
    // the change listener and the chip click handler.
    val selectItems = mutableListOf<String>()
    // A chip click removes its value from selectItems and deselects it in catFlow, then redraws,
    // so both views drop the tag together.
    fun createSelectItem(data: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.viewitem_positionwelfareselected, null, false)
        view.nameText.text = data
        view.setOnClickListener {
            selectItems.remove(data)
            catFlow.unselectItemByValue(data)
            refSelectJobs()
        }
        return view
    }

    fun refSelectJobs(){
        // All chips are removed and recreated on every refresh, so selectFlowLayout always shows
        // exactly the contents of selectItems.
        selectFlowLayout.removeAllViews()
        selectItems.forEach {
            selectFlowLayout.addView(createSelectItem(it))
        }
    }

    fun verify(): Boolean {
        if(catFlow.selectItem.isEmpty()){
            toast(this, "请选择福利情况")
            return false
        }
        return true
    }
}
