/*
 * Collects the remaining fields of a job posting: gender, required nationalities, languages, start
 * time and headcount. They go into the PositionRequestB held in
 * AppData.staticValue.publishPosition. Because positionRequestB reads and writes that shared
 * object, changes made here remain after the activity finishes. afterViewAttach fills the three
 * tag flows, wires the wheel dialogs to write their picks straight into the request, and then
 * calls updateUI to restore earlier choices. Save checks the inputs with verify, copies the flow
 * selections into the request and finishes. Back copies none of the flow selections, though dialog
 * picks are already stored.
 */
package com.elnorio.app.ui.activity.recruitment

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.elnorio.app.AppData
import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.dialog.ItemWheelDialog
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.repository.bean.request.PositionRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast

/**
 * 发布招聘页面 其余信息填写部分
 */
class PublishRecruitmentOtherActivity : BaseViewActivity() {

    /**
     * The position in this array is the stored gender code, so the third entry is saved as 2 and
     * bindData maps 2 back to it.
     */
    private val gender = arrayOf("不限", "男", "女")

    /**
     * Has no backing field, so every get and set goes to the shared AppData object.
     */
    var positionRequestB: PositionRequestB
        get() = AppData.staticValue.publishPosition
        set(value) {
            AppData.staticValue.publishPosition = value
        }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        findViewById<PositionFilterFlowLayout>(R.id.genderFlow).apply {
            setItemWidthByCount(4, 16f)
            selectStyle = PositionFilterFlowLayout.TagItemView.selectStyle1
            for (item in gender) {
                addItem(item)
            }
        }
        // Each tag list comes from this repository, selected by a numeric filter key.
        val misc = RepositoryFactory.local().localMiscRepository()
        findViewById<PositionFilterFlowLayout>(R.id.reqCountryFlow).apply {
            // genderFlow keeps isMultiSelect at its default, while this flow and languageFlow turn
            // it on.
            isMultiSelect = true
            setItemWidthByCount(4, 16f)
            selectStyle = PositionFilterFlowLayout.TagItemView.selectStyle1
            for (item in misc.getZPFilters(4)) {
                addItem(item)
            }
        }
        findViewById<PositionFilterFlowLayout>(R.id.languageFlow).apply {
            isMultiSelect = true
            setItemWidthByCount(4, 16f)
            selectStyle = PositionFilterFlowLayout.TagItemView.selectStyle1
            for (item in misc.getZPFilters(11)) {
                addItem(item)
            }
        }

        findViewById<FrameLayout>(R.id.workTimeButton).setOnClickListener {
            // The chosen text itself is stored as workTime, and bindData shows it again.
            val items = misc.getZPFilters(10).toTypedArray()
            ItemWheelDialog.newInstance("到岗时间", items)
                .show(this) {
                    positionRequestB.workTime = it
                    updateUI()
                }
        }

        findViewById<FrameLayout>(R.id.countButton).setOnClickListener {
            // The no-limit entry is added at index 0 only when the returned list is an ArrayList;
            // otherwise the dialog shows just the filter values.
            val items = misc.getZPFilters(9).apply {
                if (this is ArrayList<String>) {
                    add(0, "人数不限")
                }
            }.toTypedArray()
            ItemWheelDialog.newInstance("招聘人数", items)
                .show(this) {
                    positionRequestB.count = it
                    updateUI()
                }
        }

        findViewById<TextView>(R.id.saveButton).setOnClickListener {
            // Nothing is written to the request when validation fails.
            if (!verify()) return@setOnClickListener
            // first() relies on verify having rejected an empty selection. indexOf gives -1 for
            // text not in the array, and bindData skips negative codes.
            positionRequestB.gender = gender.indexOf(findViewById<PositionFilterFlowLayout>(R.id.genderFlow).selectItem.first())
            // Joined with commas, so the selections A and B become "A,B", which bindData splits
            // again.
            positionRequestB.reqCountry = findViewById<PositionFilterFlowLayout>(R.id.reqCountryFlow).selectItem.joinToString(",")
            positionRequestB.language = findViewById<PositionFilterFlowLayout>(R.id.languageFlow).selectItem.joinToString(",")
            finish()
        }
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        // Must come after the flows are filled, because selectItemByValue can only select items
        // that already exist.
        updateUI()
    }

    fun updateUI() {
        bindData(positionRequestB)
    }

    fun bindData(data: PositionRequestB) {
        // An empty value leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(data.workTime)) {
            findViewById<TextView>(R.id.workTimeTV).text = data.workTime
        }
        if (!TextUtils.isEmpty(data.count)) {
            findViewById<TextView>(R.id.countTV).text = data.count
        }
        // Splitting an empty string yields one empty item, which the isEmpty check skips.
        for (item in data.reqCountry.split(",")) {
            if (!TextUtils.isEmpty(item))
                findViewById<PositionFilterFlowLayout>(R.id.reqCountryFlow).selectItemByValue(item)
        }
        for (item in data.language.split(",")) {
            if (!TextUtils.isEmpty(item))
                findViewById<PositionFilterFlowLayout>(R.id.languageFlow).selectItemByValue(item)
        }
        if (data.gender >= 0) {
            // getOrNull ignores codes above 2.
            val value = gender.getOrNull(data.gender)
            if (value != null)
                findViewById<PositionFilterFlowLayout>(R.id.genderFlow).selectItemByValue(value)
        }
    }

    /**
     * Checks run in order, and the first failure shows its prompt and stops. Headcount is never
     * required.
     */
    fun verify(): Boolean {
        if (findViewById<PositionFilterFlowLayout>(R.id.genderFlow).selectItem.isEmpty()) {
            toast(this, "请选择性别")
            return false
        }
        if (findViewById<PositionFilterFlowLayout>(R.id.reqCountryFlow).selectItem.isEmpty()) {
            toast(this, "请选择国籍")
            return false
        }
        if (findViewById<PositionFilterFlowLayout>(R.id.languageFlow).selectItem.isEmpty()) {
            toast(this, "请选择语言")
            return false
        }
        // Start time is read from the request because only the dialog sets it, not a flow.
        if (TextUtils.isEmpty(positionRequestB.workTime)) {
            toast(this, "请选择到岗时间")
            return false
        }
        return true
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_publish_recruitment_other
    }
}
