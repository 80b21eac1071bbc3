/*
 * Pops up a vertical menu of text rows beside an anchor view, opening leftward or upward when the
 * anchor lies in the right or lower half of the screen. Callers set anchorView, and optionally
 * highlightView and relativeX/relativeY, fill the rows with setItemList, then call show. The
 * highlight view is tinted while the menu is open, and dismiss restores its recorded color.
 */
package com.elnorio.app.ui.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreenHeight
import com.pelvovel.universalib.ktx.getScreenWidth
import com.pelvovel.universalib.origin.view.BasePopupWindow

class OperationPopupWindow(context: Context) : BasePopupWindow(context) {

    init {
        setUseDefaultMask(false)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)

        val contentLayout=LinearLayout(context).apply{
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            background=context.resources.getDrawable(R.drawable.ic_popupwindow_shadow)
        }
        setContentView(contentLayout)
    }

    /**
     * Appends rows without clearing earlier ones; a tapped row passes its string to the callback,
     * then closes the window.
     */
    fun setItemList(itemList:ArrayList<String>,onItemClickListener:(String)->Unit)
    {
        for (item in itemList) {
            val itemView=createItemView(item)
            (contentView as ViewGroup).addView(itemView)
            itemView.setOnClickListener {
                onItemClickListener.invoke(item)
                this.dismiss()
            }
        }
    }

    private fun createItemView(item: String): TextView {
        val itemView=TextView(context).apply {
            val itemWidth=context.dip2px(100f)
            layoutParams=ViewGroup.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT)
            text=item
            textSize=16f
            setTextColor(0xFF333333.toInt())
            val p=context.dip2px(10f)
            setPadding(p,p,p,p)
        }
        return itemView
    }

    var anchorView:View?=null

    var highlightView:View?=null
        set(value) {
            // The color is recorded only for a ColorDrawable background; otherwise
            // originBackgroundColor keeps its earlier value.
            if (value?.background is ColorDrawable) {
                originBackgroundColor=(value.background as ColorDrawable).color
            }
            field = value
        }

    //horizontalOffset: 是指所需放置的窗口的左上角在水平方向上相对于描出视图的锚点视图左上角的偏移
    //verticalOffset: 是指所需放置的窗口的左上角在垂直方向上相对于描出视图的锚点视图左上角的偏移
    var relativeX=0
    var relativeY=0

    fun show()
    {
        show(relativeX,relativeY)
    }

    fun show(x:Int, y:Int)
    {
        // Without an anchor nothing is shown.
        val anchorView=this.anchorView?:return

        val screenHeight= context.getScreenHeight()
        val screenWidth=context.getScreenWidth()

        val anchorLoaction = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoaction)
        val X=anchorLoaction[0]+x
        val Y=anchorLoaction[1]+y

        // The window is not laid out yet, so the content is measured unconstrained to get the size
        // used by the placement steps below.
        val hM=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
        val vM=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
        contentView.measure(hM,vM)

        val mHeight=contentView.measuredHeight
        val mWidth=contentView.measuredWidth

        var x1=x
        //锚点偏右，应该向左显示
        if(X>screenWidth/2)
        {
            x1-=mWidth
        }

        val offset=10
        // showAsDropDown offsets from the anchor's bottom, so subtracting the anchor height
        // measures y from the anchor's top.
        val y1 = -anchorView.height+y
        val y2=
            //锚点偏下，应该向上显示
            if(Y>screenHeight/2)
            {
                y1-mHeight-context.dip2px(offset.toFloat())
            }
            else
                y1+context.dip2px(offset.toFloat())

        highlightView?.setBackgroundColor(0xffccdbe0.toInt())

        showAsDropDown(anchorView,x1,y2)
    }

    private var originBackgroundColor=0
    override fun dismiss() {
        highlightView?.setBackgroundColor(originBackgroundColor)
        super.dismiss()
    }
}
