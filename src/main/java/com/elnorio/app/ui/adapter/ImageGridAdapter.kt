package com.elnorio.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * 图片网格适配器基类
 */
open class ImageGridAdapter(mContext: Context) :
    BaseRecyclerAdapter<Any, String>(mContext) {

    var onAddClickListener: (() -> Unit)? = null
    var onRemoveClickListener: ((position: Int) -> Unit)? = null
    var maxImageNumber = 9

    /**
     * Slots still open. With maxImageNumber 9 and 4 images, this is 5.
     */
    val selectNum
        get() = maxImageNumber - dataList.size

    /** 缩略图映射表：原图URL -> 缩略图URL */
    private val thumbnailsMap = HashMap<String, String>()

    override fun getItemLayoutRes() = R.layout.grid_pick_picture_item

    open override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val root = holder.itemView
        val imageUrl = getItem(position) as String// 获取原图URL
        val ivImage = root.findViewById<ImageView>(R.id.iv_image)
        // 如果有缩略图则使用缩略图，否则使用原图
        val item = if(thumbnailsMap[imageUrl] == null) getItem(position) else thumbnailsMap[imageUrl]!!
        ivImage.loadUrlByRound(item, 6)

        val ivImageDelete = root.findViewById<ImageView>(R.id.iv_image_delete)
        ivImageDelete.setOnClickListenerPro {
            onRemoveClickListener?.invoke(position)
        }
    }

    override fun footerViewChange(holder: BaseRecyclerViewHolder) {
        // The add footer disappears once the list holds maxImageNumber images. With 9 of 9 it is
        // hidden.
        if (dataList.size >= maxImageNumber) {
            holder.itemView.gone()
        } else {
            holder.itemView.visible()
        }
        holder.itemView.setOnClickListener {
            onAddClickListener?.invoke()
        }
    }

    /** 添加数据（重写View） */
    override fun addData(list: MutableList<String>?) {
        super.addData(list)
        // Reaching the limit must rebind the row at itemCount - footViewSize, so that
        // footerViewChange runs again and hides the add footer.
        if (dataList.size == maxImageNumber) {
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    /**
     * 添加数据（重写View）
     * @param item 图片URL(即原图URL)
     */
    override fun addData(item: String) {
        super.addData(item)
        // Same limit check as the list overload, applied after a single image is added.
        if (dataList.size == maxImageNumber) {
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    /**
     * 添加数据（重写View和大小图）
     * @param imageUrl 图片URL(即原图URL)
     * @param thumbUrl 缩略图URL
     */
    fun addImageWithThumbnail(imageUrl: String, thumbUrl: String) {
        addData(imageUrl)
        // Keyed by the original URL, so adding the same URL again keeps only the latest thumbnail.
        thumbnailsMap[imageUrl] = thumbUrl
    }
}
