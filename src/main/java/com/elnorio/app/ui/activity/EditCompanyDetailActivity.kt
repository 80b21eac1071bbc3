/*
 * Loads the signed-in user's company profile, shows it for editing and sends the edited copy back
 * to the server. afterViewAttach sets up the toolbar and starts the fetch. On success,
 * setCompanyData wires the input listeners and fills the views, then initRequestB copies the
 * loaded fields into requestB. After that, every edit overwrites one field of requestB: intro
 * text, country or scale dialog, firm-type event, nickname result or uploaded logo. submit posts
 * the whole requestB and closes the screen with RESULT_OK.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.backend.event.FirmTypeSelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BaseEventActivity
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.elnorio.app.ui.dialog.ItemChooseDialog
import com.elnorio.app.ui.dialog.PickPictureTypeDialog
import com.elnorio.app.utils.UploadHelper
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.response.recruitment.CompanyIndexDataB
import com.pelvovel.repository.bean.response.recruitment.EditCompanyIndexRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.standard.BaseB
import com.pelvovel.universalib.view.widget.PrimaryButtonView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditCompanyDetailActivity : BaseEventActivity() {

    /**
     * Single shared request object that every edit path writes into and submit sends as a whole,
     * so its fields always hold the latest value shown on screen.
     */
    val requestB = EditCompanyIndexRequestB()

    /**
     * The submit button is wired in initToolBar before the fetch returns, so requestB holds the
     * loaded values only once initRequestB has run.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getCompanyDetail()
    }

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("我的资料")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
        findViewById<PrimaryButtonView>(R.id.tv_next).setOnClickListener { submit() }
    }

    private fun initView() {
        // The counter shows 200 minus the current length, so 150 typed characters show 50. The
        // watcher also fires when setCompanyData calls setText, writing the loaded intro into
        // requestB.content.
        findViewById<EditText>(R.id.edt_intro).addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_intro_cnt).text = (200 - s?.length!!).toString()
                requestB.content = s.toString()
            }
        })
        // The country and scale dialogs take their option lists from the same local repository
        // with different filter arguments. Each picked item is written to requestB and shown in
        // the matching TextView.
        val localMiscRepository = RepositoryFactory.local().localMiscRepository()
        findViewById<FrameLayout>(R.id.fl_country).setOnClickListener {
            val list = localMiscRepository.getZPFilters(4)
            ItemChooseDialog.newInstance(
                "地区", list.toTypedArray()
            ).show(this) { item ->
                requestB.country = item
                findViewById<TextView>(R.id.tv_country).text = item
            }
        }
        findViewById<FrameLayout>(R.id.fl_scale).setOnClickListener {
            val list = localMiscRepository.getZPFilters(7)
            ItemChooseDialog.newInstance(
                "规模", list.toTypedArray()
            ).show(this) { item ->
                requestB.scale = item
                findViewById<TextView>(R.id.tv_scale).text = item
            }
        }
        // Firm types chosen on the next screen come back as a FirmTypeSelectEventB handled by
        // onTypeSelect, not through onActivityResult.
        findViewById<FrameLayout>(R.id.fl_types).setOnClickListener {
            startActivity(Intent(this, FirmTypesActivity::class.java))
        }
    }

    private fun getCompanyDetail() {
        // Requires a signed-in user, since getUser() is force-unwrapped to read the id.
        RepositoryFactory.remote().account().getCompatyIndexData(UserCenter.getUser()!!.id)
            .subscribe(object : OnRequestObserver<CompanyIndexDataB>(this) {
                override fun onSucceed(result: CompanyIndexDataB?): Boolean {
                    // The views are filled first and requestB second, so the loaded values in
                    // initRequestB are the last to be written, after the setText-triggered
                    // watcher.
                    setCompanyData(result!!)
                    // 初始化 request b
                    initRequestB(result)
                    return true
                }
            })
    }

    /**
     * initView runs before the fields are filled so the intro watcher is attached when setText
     * runs. The firm-type text joins the type names with commas, for example "A,B".
     */
    fun setCompanyData(result: CompanyIndexDataB) {
        initView()
        // 初始信息
        findViewById<ImageView>(R.id.iv_avatar).loadUrlByRound(result.logo, 15)
        findViewById<TextView>(R.id.tv_username).text = result.name
        // 规模
        findViewById<TextView>(R.id.tv_scale).text = result.scale
        // 地区
        findViewById<TextView>(R.id.tv_country).text = result.country

        // 联系方式
        findViewById<RecyclerView>(R.id.contactRecyclerView).adapter = Adapter(
            result.fContact
        )

        // 介绍
        findViewById<EditText>(R.id.edt_intro).setText(result.content)

        // 企业类型
        findViewById<TextView>(R.id.tv_types)
            .text = result.cTypes.map { it.typeName }.joinToString(",")
    }

    /**
     * Copies every editable field from the loaded data. fContact is not copied, so contacts are
     * only displayed and never submitted.
     */
    fun initRequestB(result: CompanyIndexDataB) {
        requestB.uid = result.uid
        requestB.name = result.name
        requestB.logo = result.logo
        requestB.content = result.content
        requestB.country = result.country
        requestB.scale = result.scale
        requestB.cTypes = result.cTypes
    }

    private fun getBirthdayStr(birthday: String): String {
        if (birthday == "") return ""
        return "${birthday.substring(0, 4)}-${birthday.substring(4, 6)}-${birthday.substring(6)}"
    }

    /**
     * Camera, or gallery limited to one image. onActivityResult treats ImagePicker.REQUEST_CODE as an image
     * result.
     */
    private fun addPictureAction() {
        (PickPictureTypeDialog().show(context) as PickPictureTypeDialog).apply {
            this.onImagePickClickListener = object :
                PickPictureTypeDialog.OnImagePickClickListener {
                override fun takePhoto() {
                    ImagePicker.getInstance().takePhoto(this@EditCompanyDetailActivity)
                }

                override fun picImage() {
                    ImagePicker.getInstance().pickImage(this@EditCompanyDetailActivity, 1)
                }
            }
        }
    }

    /**
     * Sends the full requestB, including unchanged fields. On success it shows a toast, returns
     * RESULT_OK with an empty Intent and finishes.
     */
    private fun submit() {
        RepositoryFactory.remote().account().editCompatyDetail(
            requestB
        ).subscribe(object : OnRequestObserver<BaseB>(this) {
            override fun onSucceed(result: BaseB?): Boolean {
                showToastSuccess("修改信息成功")
                setResult(Activity.RESULT_OK, Intent())
                finish()
                return true
            }
        })
    }

    /**
     * Only the image picker's request code is treated as an image result. Any other RESULT_OK is
     * read as the nickname screen's reply, using its "nickname" extra. A missing nickname is
     * stored in requestB as an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            // 图片
            val imagePaths = data?.getSerializableExtra(ImagePicker.EXTRA_OUTPUT_LIST) as ArrayList<String>
            uploadImages(imagePaths)
        } else if (resultCode == Activity.RESULT_OK) {
            val nickName = data!!.getStringExtra("nickname")
            findViewById<TextView>(R.id.tv_username).text = nickName
            requestB.name = nickName ?: ""
        }
    }

    /**
     * An empty list returns without starting an upload. Each file that uploads shows its showUrl
     * in the avatar and stores its url as requestB.logo, so with several files the last success
     * wins.
     */
    private fun uploadImages(filePaths: List<String>) {
        if (filePaths.isEmpty()) return
        UploadHelper(this as com.pelvovel.universalib.origin.mvp.BaseView).uploadPublicImage(filePaths as ArrayList,
            object : UploadHelper.UploadListener() {
                override fun singleUploadSuccess(url: String, showUrl: String, filePath: String) {
                    findViewById<ImageView>(R.id.iv_avatar).loadUrlByRound(showUrl, 15)
                    requestB.logo = url
                }
            })
    }

    override fun getLayoutResID() = R.layout.activity_edit_compary_detail

    /**
     * Runs on the main thread so it can touch views. requestB.cTypes is replaced with new CType
     * objects that carry only typeid. Two selected items named "A" and "B" display as "A,B".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTypeSelect(event: FirmTypeSelectEventB) {
        findViewById<TextView>(R.id.tv_types).text =
            event.selectItems.map { it.name }.joinToString(",")
        requestB.cTypes = event.selectItems.map { select ->
            CompanyIndexDataB.CType().apply {
                typeid = select.typeid
            }
        }
    }

    /**
     * Displays one row per FContact from the loaded company data. The list is fixed at
     * construction and never updated afterwards.
     */
    class Adapter(
        val dataSet: List<CompanyIndexDataB.FContact>
    ) : RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_enterprise_contact2, parent, false)
            return VH(view)
        }

        /**
         * All five slots are hidden first because holders are reused, then parsed contacts fill
         * slots by index. getOrNull drops extras, so seven parsed contacts show only the first
         * five.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val contact = dataSet[position]
            holder.nameTextView.text = contact.principal
            holder.contactLayouts.forEach { it.visibility = View.GONE }
            val contacts = ResumeContact.parse(contact.contact)
            contacts.forEachIndexed { index, resumeContact ->
                holder.contactLayouts.getOrNull(index)?.run {
                    this.visibility = View.VISIBLE
                    holder.contactLabels[index].text = resumeContact.name
                    holder.contValues[index].text = resumeContact.value
                }
            }
        }

        override fun getItemCount() = dataSet.size

    }

    /**
     * The three arrays are parallel: index i of contactLayouts, contactLabels and contValues
     * belong to the same slot, which the adapter relies on.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.tv_u_name)
        val contactLayouts = arrayOf(
            itemView.findViewById<View>(R.id.contLayout1),
            itemView.findViewById<View>(R.id.contLayout2),
            itemView.findViewById<View>(R.id.contLayout3),
            itemView.findViewById<View>(R.id.contLayout4),
            itemView.findViewById<View>(R.id.contLayout5)
        )
        val contactLabels = arrayOf(
            itemView.findViewById<TextView>(R.id.contLabel1),
            itemView.findViewById<TextView>(R.id.contLabel2),
            itemView.findViewById<TextView>(R.id.contLabel3),
            itemView.findViewById<TextView>(R.id.contLabel4),
            itemView.findViewById<TextView>(R.id.contLabel5)
        )
        val contValues = arrayOf(
            itemView.findViewById<TextView>(R.id.contValue1),
            itemView.findViewById<TextView>(R.id.contValue2),
            itemView.findViewById<TextView>(R.id.contValue3),
            itemView.findViewById<TextView>(R.id.contValue4),
            itemView.findViewById<TextView>(R.id.contValue5)
        )
    }
}
