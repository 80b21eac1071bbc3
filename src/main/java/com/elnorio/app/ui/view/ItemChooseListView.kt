/*
 * Shows a single-choice list of strings in a RecyclerView. setupView puts a fixed entry in front
 * of a copy of the given list and builds an Adapter whose starting selection is def, or that fixed
 * entry when def is null. It then sets isSetup. The adapter highlights every row equal to
 * defString. A click stores the new string, rebinds all rows and reports the choice through the
 * callback.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R

class ItemChooseListView : FrameLayout {

    /**
     * Becomes true after the first setupView and is never reset.
     */
    var isSetup = false
        private set

    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.view_item_choose_list, this, true)
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_item_choose_list, this, true)
    }

    fun setupView(def : String?, dataSet: List<String>, onSelect : (string: String) -> Unit) {
        // The caller's list is copied, so ["A","B"] becomes [fixed entry, "A", "B"] and the
        // original is untouched. If dataSet already holds the fixed entry, both rows highlight.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = Adapter(dataSet.toMutableList().apply { add(0, "全部") }, def ?: "全部") {
            onSelect(it)
        }
        isSetup = true
    }
    
    /**
     * The selection is tracked by string value, not by position.
     */
    class Adapter constructor(val dataSet: List<String>, var defString: String, val selectOnece : (string: String) -> Unit) :
        RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Create a new view, which defines the UI of the list item
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dialogitemchoose, parent, false)

            return VH(view)
        }

        override fun getItemCount() = dataSet.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val ss = dataSet[position]
            holder.textView.text = ss
            // Each bind resets to the unselected look first, because recycled holders may still
            // show a previous highlight.
            holder.imageIcon.visibility = View.GONE
            holder.textView.setTextColor(0xFFB9B9B9.toInt())
            if (defString == ss) {
                holder.imageIcon.visibility = View.VISIBLE
                holder.textView.setTextColor(0xFF365DFF.toInt())
            }
            holder.itemView.setOnClickListener {
                defString = ss
                // Rebinding every row clears the old highlight before the callback runs.
                notifyDataSetChanged()
                selectOnece(ss)
            }
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textTV)
        val imageIcon: View = itemView.findViewById(R.id.imageIV)
    }
}
