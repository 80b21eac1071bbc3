/*
 * Shows a non-cancelable dialog whose body is an HTML string containing two anchors, parsed with
 * fromHtmlPro and then applied to the text view through linkByUrlWithSpan. The user has to choose
 * agree or disagree. Each button invokes its optional callback and then dismisses the dialog.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.ktx.linkByUrlWithSpan
import com.pelvovel.universalib.ktx.fromHtmlPro
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.view.widget.PrimaryButtonView

class IntroAgreementDialog :BaseDialog(){

	companion object {
		fun newInstance() = IntroAgreementDialog()
	}

	var onAgreeClickListener: (() -> Unit)? = null
	var onDisagreeClickListener: (() -> Unit)? = null

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(activity)
		// Because the dialog cannot be cancelled, the only ways to close it shown here are the
		// agree and disagree buttons.
		setCancelable(false)
		val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_intro_agreement, null)
		initView(contentView)
		builder.setView(contentView)
		return builder.create()
	}

	/**
	 * trimIndent removes the shared leading indentation, so the markup starts at the first
	 * character of text rather than with tabs.
	 */
	private val CONTENT =
		"""
			请你务必审慎阅读、充分理解“用户协议”与“隐私政策”各条款，包括但不限于：为了维护我么你的服务正常运行，改进及优化我们的服务体验以及保障你的账号安全，我们需要收集你的设备型号、操作系统等个人信息。
			你可阅读<a href="https://m.agreement.example/announcement/4" target="_self" >《用户协议》</a>和<a href="https://m.agreement.example/announcement/24" target="_self">《隐私政策》</a>了解详情。如你同意，请点击“同意”开始接受我们的服务。
		""".trimIndent()

	private fun initView( view: View) {

		view.findViewById<TextView>(R.id.tv_title).text = "用户协议与隐私政策"

		val tvContent = view.findViewById<TextView>(R.id.tv_content)
		tvContent.linkByUrlWithSpan(
			CONTENT.fromHtmlPro(),
			needLinkDrawable = false
		)

		view.findViewById<PrimaryButtonView>(R.id.tv_agree)
			.setOnClickListener {
				// The callback runs before dismiss, and a null callback still lets the button
				// close the dialog.
				onAgreeClickListener?.invoke()
				dismiss()
			}

		view.findViewById<PrimaryButtonView>(R.id.tv_disagree)
			.setOnClickListener {
				// Disagreeing also closes the dialog, and any follow-up action is left to the
				// callback.
				onDisagreeClickListener?.invoke()
				dismiss()
			}
	}

	override fun getTagName(): String {
		return "AgreementNoticeDialog"
	}
}
