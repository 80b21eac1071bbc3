/*
 * Displays a list of text tags that wrap onto new rows. Each constructor inflates a layout
 * containing a FlowLayout into this view. addItem then looks up that FlowLayout and appends a tag
 * view, inflated from its own layout, showing the given name.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.elnorio.app.R
import org.apmem.tools.layouts.FlowLayout

class FlowTagLayout : FrameLayout {

    constructor(ctx: Context) :super(ctx){
        LayoutInflater.from(context).inflate(R.layout.view_flowtaglayout,this,true)
    }

    constructor(ctx: Context, attrs: AttributeSet) :super(ctx,attrs){
        LayoutInflater.from(context).inflate(R.layout.view_flowtaglayout,this,true)
    }

    fun addItem(name:String)
    {
        // The FlowLayout is looked up on every call rather than stored; tags are only appended,
        // never removed here.
        val flowLayout=findViewById<FlowLayout>(R.id.flowLayout)
        TagItemView(context).let{
            it.nameText.text=name
            flowLayout.addView(it)
        }
    }

    private class TagItemView : FrameLayout {
        val nameText:TextView
        constructor(ctx: Context) :super(ctx){
            LayoutInflater.from(context).inflate(R.layout.viewitem_flowtag,this,true)
            nameText=findViewById(R.id.nameText)
        }

        constructor(ctx: Context, attrs: AttributeSet) :super(ctx,attrs){
            LayoutInflater.from(context).inflate(R.layout.viewitem_flowtag,this,true)
            nameText=findViewById(R.id.nameText)
        }
    }
}
