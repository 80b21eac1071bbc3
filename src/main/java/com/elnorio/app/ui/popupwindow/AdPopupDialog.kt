/*
 * Shows one image ad in a dialog with a transparent window background and a close button. create
 * sets the content layout and wires the close button, so setupAd only works on a dialog built by
 * create; otherwise findViewById returns null and the !! calls throw.
 */
package com.elnorio.app.ui.popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.elnorio.app.R
import com.elnorio.app.utils.AppLinkHelper
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.universalib.ktx.loadUrl

class AdPopupDialog(context: Context) : AppCompatDialog(context) {

    fun setupAd(info: RandomAdB) {
        findViewById<ImageView>(R.id.imageView)!!.loadUrl(info.picUrl)
        findViewById<ImageView>(R.id.imageView)!!.setOnClickListener {
            // A null linkUrl is passed on as an empty string.
            AppLinkHelper.instance.receiveAppLink(context,info.linkUrl?:"")
        }
    }

    companion object {

        fun create(context: Context): AdPopupDialog {
            return AdPopupDialog(context).apply {
                setContentView(R.layout.dialog_adpopup)

                this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                findViewById<ImageView>(R.id.closeButton)!!.setOnClickListener {
                    this.dismiss()
                }
            }
        }
    }
}
