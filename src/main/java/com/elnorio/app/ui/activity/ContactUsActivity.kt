/*
 * Fetches contact entries from the remote account repository and builds the whole contact page in
 * code instead of from XML. afterViewAttach sets up a transparent status bar and toolbar, then
 * requests the list. On success, setContactUs groups the entries by title and appends one category
 * block per group to ll_content. Each block has a bold heading followed by one rounded white card
 * per entry; telegram entries show a name, a value and a button that opens their url, and every
 * other type shows only the value. Views are only ever appended, so running the fetch a second
 * time would duplicate every block.
 */
package com.elnorio.app.ui.activity

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.ContactUsB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.StatusBarUtils

class ContactUsActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_contact_us
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getContactUs()
    }

    private fun initToolBar() {
        StatusBarCenter.transparent(this)
        StatusBarUtils.StatusBarLightMode(this)
        ToolBarManager.with(this, getContentView())
            .setBackgroundColor(R.color.colorTransparent)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("联系我们")
    }

    private fun getContactUs() {
        RepositoryFactory.remote().account().getContactUs()
            .subscribe(object : OnRequestObserver<ArrayList<ContactUsB>>(this) {
                // A null result leaves the content area empty. The method returns true whether or
                // not data arrived.
                override fun onSucceed(result: ArrayList<ContactUsB>?): Boolean {
                    result?.let {
                        setContactUs(it)
                    }
                    return true
                }
            })
    }

    // Groups the entries by title, keeping the order in which titles first appear
    private fun setContactUs(result: ArrayList<ContactUsB>) {
        // Each group is a title paired with its entries. Example: titles A, B, A become
        // [(A,[a1,a3]), (B,[b2])]. Entries with a null title form a single group, because null ==
        // null matches in find.
        val tempData = arrayListOf<Pair<String?, ArrayList<ContactUsB>>>()
        result.forEach { item ->
            val data = tempData.find { it.first == item.title }
            if (data == null) {
                tempData.add(Pair(item.title, arrayListOf(item)))
            } else {
                data.second.add(item)
            }
        }
        tempData.forEach { item ->
            val categoryView = buildCategoryView(item)
            // ll_content is looked up again for each category. Blocks are appended after anything
            // the layout already contains.
            findViewById<LinearLayout>(R.id.ll_content).addView(categoryView)
        }
    }

    private fun buildCategoryView(item: Pair<String?, ArrayList<ContactUsB>>): LinearLayout {
        val llRoot = LinearLayout(this)
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the block fills the width, inset by 16dp
        // on each side.
        llRoot.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            setMargins(dip2px(this@ContactUsActivity, 16f), 0, dip2px(this@ContactUsActivity, 16f), 0)
        }
        llRoot.orientation = LinearLayout.VERTICAL

        val topTextView = TextView(llRoot.context)
        topTextView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            setMargins(0, dip2px(this@ContactUsActivity, 16f), 0, dip2px(this@ContactUsActivity, 10f))
        }
        topTextView.setTextSize(14f)
        topTextView.setTypeface(null, Typeface.BOLD)
        topTextView.setTextColor(0xFF333333.toInt())
        // A null title yields an empty heading that still takes its 16dp/10dp margins.
        topTextView.text = item.first
        llRoot.addView(topTextView)

        // This lambda parameter shadows the pair named item. Inside the loop, item is a single
        // ContactUsB.
        item.second.forEach { item ->
            val itemView = buildItemView(item)
            llRoot.addView(itemView)
        }
        return llRoot
    }

    private fun buildItemView(item: ContactUsB): LinearLayout {
        val llRoot = LinearLayout(this)
        llRoot.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            setMargins(0, 0, 0, dip2px(this@ContactUsActivity, 8f))
        }
        llRoot.orientation = LinearLayout.HORIZONTAL
        llRoot.gravity = Gravity.CENTER_VERTICAL
        // Each card gets its own drawable: a white rectangle with 4dp corners, padded 16dp
        // horizontally and 10dp vertically.
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.setColor(0xFFFFFFFF.toInt())
        bgDrawable.cornerRadius = dip2px(this@ContactUsActivity, 4f).toFloat()
        llRoot.background = bgDrawable
        llRoot.setPadding(
            dip2px(this@ContactUsActivity, 16f),
            dip2px(this@ContactUsActivity, 10f),
            dip2px(this@ContactUsActivity, 16f),
            dip2px(this@ContactUsActivity, 10f)
        )

        // Only the exact string "telegram" selects the telegram layout. Any other type, including
        // null, falls through to the email layout.
        if (item.type == "telegram") {
            addTelegramView(llRoot, item)
        } else {
            addEmailView(llRoot, item)
        }
        return llRoot
    }

    private fun addTelegramView(llRoot: LinearLayout, item: ContactUsB) {
        val avatarImageView = ImageView(this)
        avatarImageView.layoutParams = FrameLayout.LayoutParams(dip2px(this, 40f), dip2px(this, 40f))
        avatarImageView.loadUrlByCircle(item.photoUrl)
        llRoot.addView(avatarImageView)

        val llPart = LinearLayout(this)
        // Width MATCH_PARENT with weight 1 makes this column take whatever space is left between
        // the 40dp avatar and the 64×22dp button.
        llPart.layoutParams = LinearLayout.LayoutParams(-1, -2, 1f).apply {
            setMargins(dip2px(this@ContactUsActivity, 8f), 0, 0, 0)
        }
        llPart.orientation = LinearLayout.VERTICAL
        val nameTv = TextView(this)
        nameTv.layoutParams = LinearLayout.LayoutParams(-1, -2)
        nameTv.setTextSize(14f)
        nameTv.setTypeface(null, Typeface.BOLD)
        nameTv.setTextColor(0xFF333333.toInt())
        nameTv.text = item.name
        llPart.addView(nameTv)

        val valueTv = TextView(this)
        valueTv.layoutParams = LinearLayout.LayoutParams(-1, -2)
        valueTv.setTextSize(12f)
        valueTv.setTextColor(0xFF878787.toInt())
        valueTv.text = item.value
        llPart.addView(valueTv)
        llRoot.addView(llPart)

        val llLink = FrameLayout(this)
        // The button keeps a fixed 64×22dp size, so a long label can be clipped rather than
        // widening the card.
        llLink.layoutParams = LinearLayout.LayoutParams(dip2px(this, 64f), dip2px(this, 22f))
        llLink.setBackgroundResource(R.drawable.base_btn_bg_black_18rad)
        val tvLink = TextView(this)
        tvLink.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER
        }
        tvLink.gravity = Gravity.CENTER
        tvLink.compoundDrawablePadding = dip2px(this, 5f)
        tvLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_telegram_white, 0, 0, 0)
        tvLink.text = "联系"
        tvLink.setTextColor(0xFFFFFFFF.toInt())
        tvLink.setTextSize(10f)
        // The listener sits on the centred text, not on the FrameLayout, so only the text area
        // reacts to taps. It opens item.url in the web view screen with an empty title argument.
        tvLink.setOnClickListener {
            UIHelper.gotoWebViewActivity(this@ContactUsActivity, item.url, "")
        }
        llLink.addView(tvLink)
        llRoot.addView(llLink)
    }

    private fun addEmailView(llRoot: LinearLayout, item: ContactUsB) {
        val avatarImageView = ImageView(this)
        avatarImageView.layoutParams = FrameLayout.LayoutParams(dip2px(this, 40f), dip2px(this, 40f))
        avatarImageView.loadUrlByCircle(item.photoUrl)
        llRoot.addView(avatarImageView)

        val valueTv = TextView(this)
        // Weight 1 lets the value fill the rest of the row after the avatar and its 8dp gap.
        valueTv.layoutParams = LinearLayout.LayoutParams(-1, -2, 1f).apply {
            setMargins(dip2px(this@ContactUsActivity, 8f), 0, 0, 0)
        }
        valueTv.setTextColor(0xFF333333.toInt())
        valueTv.setTextSize(14f)
        valueTv.text = item.value
        llRoot.addView(valueTv)
    }
}
