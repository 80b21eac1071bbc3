/*
 * Lets the user edit a nickname and hands it back to the calling screen. The field is prefilled
 * from the "nickName" extra. On tap, the text is returned under the lowercase key "nickname" with
 * RESULT_OK, which EditCompanyDetailActivity's onActivityResult reads.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.elnorio.app.R
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.view.widget.PrimaryButtonView

class EditNicknameActivity : BaseViewActivity() {
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("修改昵称")
    }

    private fun initView() {
        findViewById<EditText>(R.id.edt_nickname).setText(intent.getStringExtra("nickName"))
        findViewById<PrimaryButtonView>(R.id.tv_next).addGuard(findViewById<EditText>(R.id.edt_nickname))
        // A fresh Intent carries the result so the incoming intent's extras are not passed back.
        // finish() follows setResult so the caller receives it.
        findViewById<PrimaryButtonView>(R.id.tv_next).setOnClickListener {
            val intent = Intent()
            intent.putExtra("nickname", findViewById<EditText>(R.id.edt_nickname).textStr)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getLayoutResID() = R.layout.activity_edit_nickname
}
