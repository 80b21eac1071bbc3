/*
 * Hosts a row of tabs inside the layout's LinearLayout, adding one private ItemView per addItem
 * call, each holding a display name and a pid. A click deselects the tab held in lastSelectTab,
 * selects the clicked one, stores it there and passes its name and pid to onTabClicked. The first
 * tab added becomes selected without a click and without firing the callback. clearTabs empties
 * the container, so the next addItem again creates an auto-selected first tab.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.elnorio.app.R

class HomeJobtypeTabLayout : FrameLayout {

    /**
     * The one tab drawn as selected. It stays null until the first addItem.
     */
    private var lastSelectTab: ItemView? = null

    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.view_home_jobtype_tablayout, this, true)
    }
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_home_jobtype_tablayout, this, true)
    }

    /**
     * Receives the clicked tab's name and pid. If it is null, clicks still update the highlight.
     */
    var onTabClicked : ((name : String, pid: String)->Unit)? = null
    fun addItem(name: String, pid: String) {
        val linearLayout = findViewById<LinearLayout>(R.id.linearLayout)
        val tabView = ItemView(context)
        val view = tabView.apply {
            nameText.text = name
            data = name
            this.pid = pid
            setOnClickListener {
                // Deselecting first, then selecting, means clicking the already-selected tab
                // leaves it selected: it goes false, then true.
                lastSelectTab?.setTabSelected(false)
                this.setTabSelected(true)
                lastSelectTab = this
                onTabClicked?.invoke(data, this.pid)
            }
        }
        linearLayout.addView(view)
        // The first tab added starts out selected
        if (findViewById<LinearLayout>(R.id.linearLayout).childCount == 1) {
            (findViewById<LinearLayout>(R.id.linearLayout).getChildAt(0) as? ItemView)?.let {
                // Only the visuals change here; onTabClicked is not invoked for this automatic
                // selection.
                it.setTabSelected(true)
                lastSelectTab = it
            }
        }
    }

    /**
     * lastSelectTab is not cleared here. It keeps the removed view until the next first tab
     * replaces it.
     */
    fun clearTabs() {
        findViewById<LinearLayout>(R.id.linearLayout).removeAllViews()
    }

    /**
     * tabLine starts GONE, so a never-selected tab reserves no room for it. After a deselect it
     * becomes INVISIBLE and keeps its space.
     */
    private class ItemView: FrameLayout {
        /**
         * Assigned in addItem before the click listener can fire. Reading either field before
         * assignment throws.
         */
        lateinit var data: String
        lateinit var pid : String
        val nameText: TextView
        val tabLine: View
        constructor(ctx: Context) : super(ctx) {
            LayoutInflater.from(context).inflate(R.layout.viewitem_home_jobtype_tablayout, this, true)
            nameText = findViewById<TextView>(R.id.textView)
            tabLine = findViewById<View>(R.id.tabLine)
            tabLine.visibility = View.GONE
        }
        constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
            LayoutInflater.from(context).inflate(R.layout.viewitem_home_jobtype_tablayout, this, true)
            nameText = findViewById<TextView>(R.id.textView)
            tabLine = findViewById<View>(R.id.tabLine)
            tabLine.visibility = View.GONE
        }

        fun setTabSelected(b: Boolean) {
            nameText.setTextColor(if (b) 0xFF333333.toInt() else 0xFFA3A9AF.toInt())
            nameText.setTypeface(null, if (b) Typeface.BOLD else Typeface.NORMAL)
            tabLine.visibility = if (b) View.VISIBLE else View.INVISIBLE
        }
    }
}
