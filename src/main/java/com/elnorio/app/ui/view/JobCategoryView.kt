/*
 * Shows a two-pane job category picker. setupData must be called first: it loads job types from
 * the remote recruitment repository into the type list and selects the first type, which makes
 * loadItems fetch that type's items into the item list. typeAdapter.selectedType decides which
 * item response is shown. selectedItems is read by itemAdapter through a lambda, so a tap updates
 * the list, fires onItemSelected and then redraws the rows.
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
import com.elnorio.app.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.response.recruitment.JobTypeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.bean.response.recruitment.JobTypeResponseB
import com.pelvovel.repository.core.RepositoryFactory

class JobCategoryView : FrameLayout {
    /**
     * Called with the tapped item, or with null when a tap clears the selection.
     */
    var onItemSelected: ((JobTypeItemB?) -> Unit)? = null
    /**
     * Holds at most one item, because onSelectItem clears the list before adding.
     */
    val selectedItems: MutableList<JobTypeItemB> = mutableListOf()

    /**
     * Each type selection fetches that type's items.
     */
    val typeAdapter = TypeAdapter {
        loadItems(it)
    }

    /**
     * The second lambda reads selectedItems at bind time, so a rebind shows the current selection
     * without a copy of it in the adapter.
     */
    val itemAdapter = ItemAdapter(
        { onSelectItem(it) },
        { item -> selectedItems.contains(item) }
    )

    constructor(ctx: Context) : super(ctx) {
        // Property initializers run before this body, so both adapters already exist when they are
        // attached here.
        LayoutInflater.from(context).inflate(R.layout.view_jobcategory, this, true)
        findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = itemAdapter
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_jobcategory, this, true)
        findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = itemAdapter
    }

    fun setupData() {
        RepositoryFactory.remote().recruitment()
            .getJobTypes()
            .subscribe(object : OnRequestObserver<JobTypeResponseB>() {
                override fun onSucceed(result: JobTypeResponseB?): Boolean {
                    result?.let {
                        typeAdapter.dataSet = it.list
                        // Selecting the first type also triggers loadItems for it, so the item
                        // pane fills without a tap.
                        it.list.firstOrNull()?.let { first -> typeAdapter.selectType(first) }
                    }
                    return super.onSucceed(result)
                }
            })
    }

    fun loadItems(type: JobTypeB) {
        RepositoryFactory.remote().recruitment()
            .getJobTypeItems(type.id)
            .subscribe(object : OnRequestObserver<List<JobTypeItemB>>() {
                override fun onSucceed(result: List<JobTypeItemB>?): Boolean {
                    // The takeIf drops a stale reply: if the user taps type A and then B, and A's
                    // items arrive after that, selectedType no longer equals A and the list is
                    // left as it is. Each accepted item gets its parent set to the type before the
                    // adapter receives the list.
                    result?.takeIf { typeAdapter.selectedType == type }?.let { itemAdapter.dataSet = it.apply { forEach { it.parent = type } } }
                    return super.onSucceed(result)
                }
            })
    }

    fun onSelectChange() {
        itemAdapter.notifyDataSetChanged()
    }

    // Single selection: tapping the selected item again clears the selection.
    fun onSelectItem(item: JobTypeItemB) {
        // Example: with X selected, tapping X empties the list and reports null; tapping Y
        // replaces X with Y and reports Y.
        if (selectedItems.contains(item)) {
            selectedItems.clear()
            onItemSelected?.invoke(null)
        } else {
            selectedItems.clear()
            selectedItems.add(item)
            onItemSelected?.invoke(item)
        }
        // Rebinds every item row so the check icon and colour follow the new selectedItems.
        onSelectChange()
    }

    class TypeAdapter(val onTypeSelected: (JobTypeB) -> Unit) :
        RecyclerView.Adapter<TypeVH>() {
        /**
         * Compared with == in onBindViewHolder and in loadItems, so the same type must compare
         * equal across those calls.
         */
        var selectedType: JobTypeB? = null
        var dataSet: List<JobTypeB> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_jobcat_type, parent, false)
            return TypeVH(view)
        }

        /**
         * Marks the row equal to selectedType with the highlight colours and the visible line, and
         * every other row with the plain style.
         */
        override fun onBindViewHolder(holder: TypeVH, position: Int) {
            val type = dataSet[position]
            holder.nameText.text = type.jobName
            if (type == selectedType) {
                holder.nameText.setTextColor(0xFF2850FF.toInt())
                holder.lineView.visibility = View.VISIBLE
                holder.itemView.setBackgroundColor(0xFFFFFFFF.toInt())
            } else {
                holder.nameText.setTextColor(0xFF666666.toInt())
                holder.lineView.visibility = View.GONE
                holder.itemView.setBackgroundColor(0xFFF7F7F7.toInt())
            }
            // Set again on each bind because holders are recycled for other positions.
            holder.itemView.setOnClickListener {
                selectType(type)
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        /**
         * Stores the type and redraws before the callback, so the guard in loadItems already sees
         * the new type.
         */
        fun selectType(type: JobTypeB) {
            selectedType = type
            notifyDataSetChanged()
            onTypeSelected(type)
        }
    }

    class ItemAdapter(
        val onItemSelected: (JobTypeItemB) -> Unit,
        val isItemSelected: (JobTypeItemB) -> Boolean
    ) :
        RecyclerView.Adapter<ItemVH>() {
        var dataSet: List<JobTypeItemB> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_jobcatview_item, parent, false)
            return ItemVH(view)
        }

        override fun onBindViewHolder(holder: ItemVH, position: Int) {
            val item = dataSet[position]
            holder.nameText.text = item.positionName
            // Only the name text takes taps, not the whole row.
            holder.nameText.setOnClickListener {
                onItemSelected(item)
            }
            // Both branches set the icon and the colour, so a recycled holder keeps no state from
            // its last item.
            if (isItemSelected(item)) {
                holder.checkIcon.visibility = View.VISIBLE
                holder.nameText.setTextColor(0xFF2850FF.toInt())
            } else {
                holder.checkIcon.visibility = View.GONE
                holder.nameText.setTextColor(0xFFA39A9F.toInt())
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }
    }

    class TypeVH(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.nameText)
        val lineView: View = view.findViewById(R.id.lineView)
    }

    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.nameText)
        val checkIcon = view.findViewById<View>(R.id.checkIcon)
    }
}
