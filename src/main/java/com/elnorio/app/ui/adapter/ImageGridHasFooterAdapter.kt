package com.elnorio.app.ui.adapter

import android.content.Context
import com.elnorio.app.R

/**
 * 图片网格适配器实现
 * - [ImageGridAdapter]是基类
 */
class ImageGridHasFooterAdapter(mContext:Context):ImageGridAdapter(mContext) {

    /**
     * Supplies the add footer that ImageGridAdapter shows or hides against maxImageNumber.
     */
    override fun getFooterLayoutRes(): Int {
        return R.layout.grid_pick_picture_add_item
    }

}
