/*
 * Shows a full-height bottom sheet where the user reorders, adds and removes channels, then saves
 * the result. newInstance packs the grouped channel catalogue and the user's current channel list
 * into arguments. onCreateDialog builds the view, creating both adapters before loading data from
 * the catalogue. Adding or deleting flips isChoose on a shared catalogue item and calls
 * reloadData, which rebuilds both lists from those flags. The edit button's first press enables
 * edit mode and drag sorting, and its second press sends the chosen list, in its on-screen order,
 * to the server.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.ui.adapter.DiscoverMoreChannelAdapter
import com.elnorio.app.ui.adapter.DiscoverMyChannelAdapter
import com.elnorio.app.utils.DragItemHelper
import com.pelvovel.repository.bean.request.EditMyChannelRequestItemB
import com.pelvovel.repository.bean.response.AllChannelItemB
import com.pelvovel.repository.bean.response.ChannelItemB
import com.pelvovel.repository.bean.response.ClassifiedChannelB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentGridLayoutManager
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog
import com.pelvovel.universalib.standard.BaseB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.origin.mvp.BaseView

class DiscoverAllChannelDialog : BottomUpDialog() {

    companion object {
        /**
         * Both values are stored as Serializable arguments. allChannel feeds the two lists, and
         * originChannel is read only on submit, to recover the existing record id for each pid.
         */
        fun newInstance(result: ArrayList<ChannelItemB>, allChannel: ClassifiedChannelB): DiscoverAllChannelDialog {
            val dialog = DiscoverAllChannelDialog()
            val bundle = Bundle()
            bundle.putSerializable("allChannel", allChannel)
            bundle.putSerializable("originChannel", result)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Also decides what the edit button does: false means the next press enters edit mode, and
     * true means it submits.
     */
    private var isEditMode = false
    private var dragItemHelper: DragItemHelper? = null

    var onItemClickListener: ((type: Int, title: String) -> Unit)? = null
    var onSubmitSuccessListener: (() -> Unit)? = null

    private var myChannelAdapter: DiscoverMyChannelAdapter? = null
    private var moreChannelAdapter: DiscoverMoreChannelAdapter? = null
    private lateinit var orgData: ClassifiedChannelB
    private val addChannelId = mutableSetOf<Int>()
    private val removeChannelId = mutableSetOf<Int>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_discover_all_channel, null)
        // Must run before the view is handed to the builder, because it creates the adapters that
        // reloadData dereferences with !!.
        initView(contentView as ViewGroup)
        dialogBuilder.setView(contentView)
        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full screen height and, on Lollipop and later, lays
        // content out under a transparent status bar.
        dialog?.window!!.let { window ->
            val wlp = window.attributes
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = wlp

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val decorView = window.decorView
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    private fun setChannelData() {
        orgData = arguments!!.getSerializable("allChannel") as ClassifiedChannelB
        reloadData()
    }

    /**
     * Public, but only valid after initView has run, since it needs orgData and both adapters. The
     * my list is seeded from the adapter's current items that are still flagged isChoose, so a
     * drag order survives and a deleted item drops out. Example: the list shows [B, A], the user
     * deletes A, and C is newly chosen. The seed is [B], B is skipped as already present and C is
     * appended, giving [B, C], while A returns to the more list under its group header.
     */
    fun reloadData() {
        val myChannel = ArrayList<AllChannelItemB>()
        myChannelAdapter?.dataList?.forEach { if (it.isChoose) myChannel.add(it) }
        val moreChannel = ArrayList<DiscoverMoreChannelAdapter.ChannelItemData>()
        // Both lists are rebuilt from the isChoose flags in orgData; chosen channels keep their
        // current order and new ones are appended. Every group adds its
        // header to the more list, even when all of its children are already chosen.
        orgData.list.forEach {
            moreChannel.add(DiscoverMoreChannelAdapter.ChannelItemData(null, true, it.name))
            it.child.forEach { item ->
                if (item.isChoose) {
                    if (!myChannel.contains(item)) myChannel.add(item)
                } else {
                    moreChannel.add(DiscoverMoreChannelAdapter.ChannelItemData(item))
                }
            }
        }
        myChannelAdapter!!.setDataList(myChannel)
        myChannelAdapter!!.notifyDataSetChanged()
        moreChannelAdapter!!.setDataList(moreChannel)
        moreChannelAdapter!!.notifyDataSetChanged()
    }

    private fun initView(viewGroup: ViewGroup) {
        viewGroup.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        viewGroup.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (isEditMode) {
                submitChannelChange(viewGroup)
            } else {
                changeEditState(viewGroup)
            }
        }
        initList(viewGroup)
        setChannelData()
    }

    private fun changeEditState(viewGroup: ViewGroup) {
        // The label and colour switch between the two states here. The same flag enables dragging
        // and is pushed to both adapters before they are redrawn.
        isEditMode = !isEditMode
        viewGroup.findViewById<TextView>(R.id.tv_edit).text = if (isEditMode) "完成" else "编辑"
        viewGroup.findViewById<TextView>(R.id.tv_edit).setTextColor(if (isEditMode) 0xff2347ff.toInt() else 0xffff4f16.toInt())
        dragItemHelper!!.isDefaultDragActionEnabled = isEditMode
        moreChannelAdapter!!.isEditMode = isEditMode
        moreChannelAdapter!!.notifyDataSetChanged()
        myChannelAdapter!!.isEditMode = isEditMode
        myChannelAdapter!!.notifyDataSetChanged()
    }

    private fun submitChannelChange(viewGroup: ViewGroup) {
        // Only pid and the matching id from the list passed to newInstance are sent, in the
        // current on-screen order of the my list. A channel absent from that list gets a null id.
        val originChannel = arguments!!.getSerializable("originChannel") as ArrayList<ChannelItemB>
        val result = ArrayList<EditMyChannelRequestItemB>()
        myChannelAdapter?.dataList?.forEach {
            val item = EditMyChannelRequestItemB()
            item.id = originChannel.find { it2 -> it2.pid == it.pid }?.id
            item.pid = it.pid
            result.add(item)
        }
        RepositoryFactory.remote().post().editMyChannel(result)
                .subscribe(object : OnRequestObserver<BaseB>(context as BaseView) {
                    override fun onSucceed(result: BaseB?): Boolean {
                        toastSuccess(this@DiscoverAllChannelDialog.context, "编辑成功")
                        onSubmitSuccessListener?.invoke()
                        dismiss()
                        return true
                    }
                })
    }

    private fun initList(viewGroup: ViewGroup) {
        // Delete and add only flip isChoose on the tapped item and rebuild both lists. Taps
        // forward the channel's pid and shortName, with an empty string when shortName is null.
        myChannelAdapter = DiscoverMyChannelAdapter(context!!, onDeleteListener = {
            it.isChoose = false
            reloadData()
        }, onClickListener = {
            onItemClickListener?.invoke(it.pid, it.shortName ?: "")
        })
        moreChannelAdapter = DiscoverMoreChannelAdapter(context!!, onAddListener = {
            it.isChoose = true
            reloadData()
        }, onClickListener = {
            onItemClickListener?.invoke(it.pid, it.shortName ?: "")
        })

        viewGroup.findViewById<RecyclerView>(R.id.rv_my_channel).apply {
            setHasFixedSize(true)
            layoutManager = WrapContentGridLayoutManager(this@DiscoverAllChannelDialog.context, 4)
            adapter = myChannelAdapter
        }
        dragItemHelper = DragItemHelper(myChannelAdapter!!)
        dragItemHelper!!.onDragFinishListener = {
            //排序结束后的回调
        }
        // Dragging in the my list stays off until changeEditState turns edit mode on.
        dragItemHelper!!.isDefaultDragActionEnabled = false
        val myCHannelTouchCallback = dragItemHelper!!
        val myChannelItemTouchHelper = ItemTouchHelper(myCHannelTouchCallback)
        myChannelItemTouchHelper.attachToRecyclerView(viewGroup.findViewById(R.id.rv_my_channel))

        viewGroup.findViewById<RecyclerView>(R.id.rv_more_channel).apply {
            setHasFixedSize(true)
            layoutManager = WrapContentGridLayoutManager(this@DiscoverAllChannelDialog.context, 4).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Group headers span all four columns and channels take one each, so a
                        // header with five channels lays out as a header row, a row of four and a
                        // row of one.
                        return if (moreChannelAdapter!!.getItem(position).isHeader) 4 else 1
                    }
                }
            }
            adapter = moreChannelAdapter
        }

    }

    override fun getTagName(): String {
        return "DiscoverAllChannelDialog"
    }
}
