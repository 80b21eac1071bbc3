/*
 * Shows one medal's image, name and description. Unless the medal is owned, it also shows a button
 * that buys, claims or applies for the medal through the account repository. The caller must set
 * medalData, isSpecialMedal and isOwner before the dialog is shown, because onCreateDialog reads
 * them once while it builds the view. A tap on the button closes the dialog, posts the medal id to
 * the backend and shows a toast on success. For a buy or a claim, it also calls
 * onBuySuccessListener.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.response.MedalListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalib.standard.BaseB

/**
 * 购买勋章弹窗
 */
class BuyMedalDialog : BaseDialog() {
    /**
     * Must be set before onCreateDialog runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var medalData: MedalListB.MedallistBean.SpecialMedalsBean

    var isSpecialMedal = false
    var isOwner: Boolean = false
    /**
     * Called after a successful buy or claim, but not after an apply.
     */
    var onBuySuccessListener: (() -> Unit)? = null

    override fun getTagName(): String
        = "BuyMedalDialog"
    override fun getViewWidth(): Int
        = requireContext().dip2px(267f)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_medal, null)
        initView(contentView)
        builder.setView(contentView)
        return builder.create()
    }

    private fun initView(contentView: View) {
        // Coil loads the medal's image value into this ImageView asynchronously.
        contentView.findViewById<ImageView>(R.id.iv_medal).apply {
            val url = medalData.image
            val imageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(url)
                .target(this)
                .build()
            imageLoader.enqueue(request)
        }
        contentView.findViewById<TextView>(R.id.tv_name).text = medalData.name
        contentView.findViewById<TextView>(R.id.tv_price).text = medalData.description
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // Special medals hide the action button, but the owner branch below still styles the
        // hidden view.
        if (isSpecialMedal) {
            contentView.findViewById<TextView>(R.id.tv_buy).gone()
        } else {
            contentView.findViewById<TextView>(R.id.tv_buy).visible()
        }

        // Owned medals get a grey button labelled as already obtained, and it has no click
        // listener.
        if (isOwner) {
            contentView.findViewById<TextView>(R.id.tv_buy).background =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(Color.parseColor("#F3F3F3"))
                    cornerRadius =
                        context?.dip2px(20f)?.toFloat() ?: 0f
                }
            contentView.findViewById<TextView>(R.id.tv_buy).text = "已获得"
            contentView.findViewById<TextView>(R.id.tv_buy)
                .setTextColor(Color.parseColor("#A4A9AE"))
        } else {
            contentView.findViewById<TextView>(R.id.tv_buy).background =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(Color.parseColor("#E35C3A"))
                    cornerRadius =
                        context?.dip2px(20f)?.toFloat() ?: 0f
                }
            contentView.findViewById<TextView>(R.id.tv_buy).setTextColor(Color.WHITE)
            // A nonzero price gives 购买. A price of 0 gives 领取 when permission is exactly "false",
            // and 申请 for any other permission, such as "true".
            val typeStr = if (medalData.price != 0) {
                "购买"
            } else {
                if (medalData.permission == "false") {
                    "领取"
                } else {
                    "申请"
                }
            }
            contentView.findViewById<TextView>(R.id.tv_buy).text = typeStr
            contentView.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                // The dialog closes before the request starts, so the result appears only as a
                // toast.
                dismiss()
                buyMedal(medalData.medalid, contentView.findViewById<TextView>(R.id.tv_buy).text.toString(), typeStr)
            }
        }
    }

    private fun buyMedal(medalId: Int, typeStr: String, buyTypeStr: String) {
        val params = RequestBodyHelper().addRaw("medalid", medalId).builder()
        RepositoryFactory.remote().account().buyMedal(params)
            .subscribe(object : OnRequestObserver<BaseB>(context as BaseView) {
                override fun onSucceed(data: BaseB?): Boolean {
                    if (buyTypeStr == "购买" || buyTypeStr == "领取") {
                        onBuySuccessListener?.invoke()
                    }
                    // The toast adds the success suffix to the button label, so 购买 becomes 购买成功.
                    toast(this@BuyMedalDialog.context, "${typeStr}成功")
                    return true
                }
            })
    }
}
