/*
 * Shows a set of text tags inside an inflated FlowLayout and tracks which of them are picked.
 * addItem builds one TagItemView per name and keeps it in items in insertion order. When
 * isSelectable is set, it also wires a click handler that toggles the tag under the single/multi
 * and maxSelects rules, then calls onItemSelectChange. Style, width and layout settings are read
 * only when an item is built, so set them before addItem. Tags are matched by their displayed
 * text.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreenWidth
import org.apmem.tools.layouts.FlowLayout

class PositionFilterFlowLayout : FrameLayout {
    var isMultiSelect = false
    private val items = mutableListOf<TagItemView>()
    /**
     * A value of 0 keeps the width from the item layout; any other value is written, in pixels, to
     * the text view width of each item built afterwards.
     */
    var itemWidth: Int = 0 // 每个item的宽度 0自适应
    /**
     * This is checked only when an unselected tag is clicked; deselecting is always allowed.
     */
    var maxSelects = Int.MAX_VALUE // 最大可选择个数
    var onItemSelectChange: (() -> Unit)? = null
    var isSelectable = true
    var selectStyle = TagItemView.selectStyle1
    var itemLayout = R.layout.viewitem_positionfilter

    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.view_positionfilterflowlayout, this@PositionFilterFlowLayout, true)
    }

    constructor(ctx: Context, attributeSet: AttributeSet) : super(ctx, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_positionfilterflowlayout, this@PositionFilterFlowLayout, true)
    }

    fun addItem(name: String) {
        val item = TagItemView(context, selectStyle, itemWidth, itemLayout)
        item.nameText.text = name
        if (isSelectable) { // 是否可点击选择
            item.nameText.setOnClickListener {
                if (item.isCurrSelect) { // 之前已被选中
                    item.setSelect(false)
                } else {
                    // With maxSelects 1 in single-select mode and one tag chosen, 1 >= 1 returns
                    // here, so the user must deselect before picking another.
                    if (selectItem.size >= maxSelects) { // 已达最大可选个数，无法继续选择
                        return@setOnClickListener
                    }
                    // This list is taken before the clicked tag is marked, so it holds only the
                    // earlier selection, which single-select mode then clears.
                    val cursSelectItem = items.filter { it.isCurrSelect } // 当前已被选择item
                    item.setSelect(true)
                    if (!isMultiSelect) { // 单选 取消上一个选择的item
                        if (cursSelectItem.isNotEmpty()) {
                            cursSelectItem.first().setSelect(false)
                        }
                    }
                }
                onItemSelectChange?.invoke()
            }
        }
        items.add(item)
        findViewById<FlowLayout>(R.id.flowLayout).addView(item)
    }

    // int count个item展示在同一行  marginDP：左右边距(dp)
    fun setItemWidthByCount(count: Int, marginDP:Float) {
        val screenWidth = getScreenWidth(context)
        val availableWidth = screenWidth-dip2px(context,marginDP) // 可用空间
        val itemSpace = dip2px(context,12f) // item间隔
        // This is integer division, so count must not be zero. At 3x density, a 1080px screen with
        // a 30dp margin (90px) and count 3 gives (990 - 108) / 3 = 294.
        val itemWidth = (availableWidth-(itemSpace*count))/count // 每个item的宽度
        this.itemWidth = itemWidth
    }

    // 选择某个value的item
    fun selectItemByValue(item: String?) {
        if (item == null) {
            return
        }
        // Every tag with matching text is marked, duplicates included. This path skips maxSelects,
        // single-select clearing and onItemSelectChange.
        items.forEach {
            if (item == it.nameText.text.toString()) {
                it.setSelect(true)
            }
        }
    }

    // 取消选择某个value的item
    fun unselectItemByValue(item: String?) {
        if (item == null) {
            return
        }
        items.forEach {
            if (item == it.nameText.text.toString()) {
                it.setSelect(false)
            }
        }
    }

    fun clearItems() {
        items.forEach {
            findViewById<FlowLayout>(R.id.flowLayout).removeView(it)
        }
        items.clear()
    }

    fun clearSelect() {
        items.forEach {
            it.setSelect(false)
        }
    }

    /**
     * Returns the texts of the selected tags, in the order they were added; empty when none is
     * selected.
     */
    val selectItem: List<String>
        get() = items.filter { it.isCurrSelect }.map {
            it.nameText.text.toString()
        }

    /**
     * One tag: inflates layoutId into itself, which must contain a TextView with id nameText, and
     * keeps a selected flag that only setSelect changes.
     */
    class TagItemView(ctx: Context, style: SelectStyle,  itemWidth: Int = 0, layoutId:Int):FrameLayout(ctx){
        private var itemLayout = layoutId
        var isCurrSelect = false
        val nameText: TextView
        var selectStyle = style // item点击的样式风格
        var itemWidth: Int = itemWidth

        init {
            LayoutInflater.from(context).inflate(itemLayout, this@TagItemView, true)
            nameText = findViewById(R.id.nameText)
            this.itemWidth = itemWidth
            if(itemWidth!=0) {
                nameText.layoutParams.width = itemWidth
            }
        }

        fun setSelect(select:Boolean) {
            isCurrSelect = select
            if(select) {
                // Selected tags take the style's background and text colour; unselected ones share
                // one fixed background and differ only in text colour.
                nameText.setBackgroundResource(selectStyle.bgRes)
                nameText.setTextColor(selectStyle.textColor)
            }else {
                nameText.setBackgroundResource(R.drawable.shape15)
                nameText.setTextColor(selectStyle.unselectedColor)
            }
        }

        data class SelectStyle(val textColor: Int, val bgRes:Int, val unselectedColor:Int)

        companion object {
            /**
             * The two presets differ only in the unselected text colour.
             */
            val selectStyle1 = SelectStyle(-14135041,R.drawable.shape17,-6710887)
            val selectStyle2 = SelectStyle(-14135041,R.drawable.shape17,-10066330)
        }
    }
}
