/*
 * Lists hot topics across two LinearLayout columns from the inflated layout. setupTopics first
 * empties both columns, so each call replaces the content rather than appending. It then inflates
 * one item per topic, sets its name and a fixed icon, and wires a click that opens the position
 * detail screen with the topic's uid and id as strings.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elnorio.app.R
import com.elnorio.app.utils.UIHelper

class HotTopicsView : FrameLayout {

    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.view_hottopic, this, true)
    }
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_hottopic, this, true)
    }

    /**
     * With the defaults, a topic has an empty name and a click sends "0" for both uid and id.
     */
    data class TopicData(val name : String = "", val id : Int = 0, val uid: Int = 0)

    fun setupTopics(topics: List<TopicData>) {
        findViewById<LinearLayout>(R.id.llLayout1).removeAllViews()
        findViewById<LinearLayout>(R.id.llLayout2).removeAllViews()
        // Items alternate between the two columns
        topics.forEachIndexed { i, data ->
            val contentView = LayoutInflater.from(context).inflate(R.layout.view_item_hottopic, null).apply {
                findViewById<TextView>(R.id.textView).text = data.name
                findViewById<ImageView>(R.id.patternImageView).setImageResource(R.drawable.hoticon3)
                setOnClickListener {
                    UIHelper.gotoPositionDetailActivity(context, data.uid.toString(), data.id.toString())
                }
            }
            // Even indexes go to llLayout1 and odd ones to llLayout2. Five topics put three in the
            // first column and two in the second.
            if (i%2==0) {
                findViewById<LinearLayout>(R.id.llLayout1).addView(contentView)
            }else {
                findViewById<LinearLayout>(R.id.llLayout2).addView(contentView)
            }
        }
    }
}
