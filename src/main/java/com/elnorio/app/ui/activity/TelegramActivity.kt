/*
 * Loads a server response listing Telegram groups by category and builds the whole page by hand
 * from it. afterViewAttach styles the toolbar and then starts the request, and the page is built
 * only when the request succeeds. setData walks the categories in response order and hands each
 * one to addCategoryView. addCategoryView stacks a white block into ll_container: a title from
 * getCategoryTitleView, then rows of up to four items from getCategoryLineView. Each item cell
 * shows a rounded logo and short name, and tapping it opens the item's url in a web view.
 */
package com.elnorio.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.utils.UIHelper
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.origin.ToolBarManager
import kotlin.reflect.typeOf
import kotlin.reflect.javaType

class TelegramActivity : BaseViewActivity(){
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        getTelegramData()
    }

    private fun initToolBar(){
        StatusBarCenter.setColor(currentActivity!!, R.color.white)
        ToolBarManager.with(currentActivity, contentView)
            .setTitle("TG兴趣群")
            .setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
    }

    private fun getTelegramData(){
        RepositoryFactory.remote()
            .account()
            .getTelegramData()
            .subscribe(object :OnRequestObserver<String>(this){
                override fun onSucceed(result: String?): Boolean {
                    // A null result throws here, so the page is built only from a non-null
                    // response.
                    setData(result!!)
                    return true
                }

            })
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun setData(result:String){
        // Asking Gson for a LinkedHashMap keeps the keys in JSON order, so categories appear as
        // the server sent them. Nested JSON arrays arrive as ArrayList and objects as
        // LinkedTreeMap.
        val hashMap = Gson().fromJson<HashMap<String,Any>>(result, typeOf<LinkedHashMap<String,Any>>().javaType)
        hashMap.forEach {
            val name = it.key
            // Every value must be a JSON array; any other value makes this cast throw a
            // ClassCastException.
            val itemList = it.value as ArrayList<Any>
            addCategoryView(name,itemList)
        }
    }

    // 将一个分类的整个区域放入父控件中
    private fun addCategoryView(name: String, itemList: ArrayList<Any>){
        // 增加分类框架
        val llCategory = LinearLayout(this).apply {
            // The 8dp bottom margin leaves a gap between consecutive category blocks.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(0,0,0,dip2px(8f))
            }
            orientation = LinearLayout.VERTICAL
            setPadding(0,dip2px(16f),0,dip2px(16f))
            setBackgroundColor(Color.WHITE)
        }
        llCategory.addView(getCategoryTitleView(name))
        // 增加分类内容
        var index = 0
        while (index < itemList.size){
            // Cuts the list into rows of four, with a shorter last row. For example, 10 items give
            // the ranges [0,4), [4,8) and [8,10). When index+4 equals the size exactly, the else
            // branch returns the same range.
            val subList = if(index+4<itemList.size) itemList.subList(index,index+4) else itemList.subList(index,itemList.size)
            llCategory.addView(getCategoryLineView(subList))
            index +=4
        }

        // Each category is appended after the previous one, so the container order follows the map
        // iteration order.
        findViewById<LinearLayout>(R.id.ll_container).addView(llCategory)
    }

    // 获取分类名称部分的view
    private fun getCategoryTitleView(title:String): TextView{
        val textView = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setPadding(dip2px(16f),0,0,0)
            // This is an opaque ARGB dark gray, converted to the Int that setTextColor expects.
            setTextColor(0xff333333.toInt())
            textSize = 14f
            text = title
        }

        return textView
    }

    // 获取每一行的view
    private fun getCategoryLineView(subList: List<Any>): LinearLayout{

        val llCategoryLine = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(0,dip2px(16f),0,0)
            }
            orientation = LinearLayout.HORIZONTAL
        }

        (subList as List<LinkedTreeMap<String, Any>>).forEach {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_telegram_item,null).apply {
                // A zero width with weight 1 makes every cell in the row take an equal share of
                // the width.
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT,1f)

                val ivImage = findViewById<ImageView>(R.id.iv_image)
                // A missing or non-string "logoUrl" makes this cast throw. The same holds for
                // "shortName" and "url" below.
                val logoUrl = it["logoUrl"] as String
                ivImage.loadUrlByRound(logoUrl, 4)


                val tvName = findViewById<TextView>(R.id.tv_name)
                tvName.text = it["shortName"] as String

                val applyId = it["id"] as Double
                val url = it["url"] as String
                setOnClickListener {
                    // Inside apply, `this` is the inflated view, so the activity must be named
                    // explicitly as the Context.
                    UIHelper.gotoWebViewActivity(this@TelegramActivity,url,"")
                }

            }

            llCategoryLine.addView(view)
        }

        // Pads a short last row with invisible 1px-high weighted spacers, so its cells keep the
        // same width as those in full rows. For example, a row of 2 gives modelCount 2, and two
        // spacers are added.
        val indexCount = subList.size%4
        if(indexCount!=0){
            var index = 0
            val modelCount = 4-subList.size
            if(modelCount>0){
                // The post-increment makes the loop body run exactly modelCount times.
                while (index++<modelCount){
                    val view = View(this).apply {
                        layoutParams = LinearLayout.LayoutParams(0,1,1f)
                    }
                    llCategoryLine.addView(view)
                }
            }
        }

        return llCategoryLine
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_telegram
    }
}
