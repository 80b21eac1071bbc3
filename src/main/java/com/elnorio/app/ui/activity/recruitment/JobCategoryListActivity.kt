/*
 * Shows job positions fetched from the remote recruitment repository as expandable category
 * groups; tapping a position posts a selection event and closes the screen. start opens the screen
 * with a "tag" extra, and afterViewAttach sets up the toolbar and then calls loadJobs. loadJobs
 * turns the returned map of category name to items into ExpandableGroups of JobName and installs
 * Adapter on the RecyclerView. Adapter's click callback routes to onJobSelect, which rebuilds a
 * JobTypeItemB from the JobName, sends the tag back inside JobCategorySelectEventB and finishes.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.backend.event.JobCategorySelectEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.pelvovel.repository.bean.response.recruitment.JobTypeB
import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.ToolBarManager
import com.pelvovel.universalib.utils.EventBusPro

class JobCategoryListActivity : BaseViewActivity() {

    companion object {
        /**
         * The tag given here is read again in onJobSelect and copied unchanged into the posted
         * event; if the extra is missing, an empty string is sent instead.
         */
        fun start(context: Context, tag:String) {
            val starter = Intent(context, JobCategoryListActivity::class.java).apply {
                putExtra("tag", tag)
            }
            context.startActivity(starter)
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_jobcategorylist

    private fun initToolBar() {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.colorPrimary)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setTitle("职位类别")
    }

    /**
     * The toolbar is set up first; loadJobs only subscribes, so the list stays empty until the
     * request succeeds.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        loadJobs()
    }

    /**
     * spaceView is a spacer that onBindChildViewHolder shows only above the first child of each
     * group.
     */
    class ItemViewHolder(itemView: View) : ChildViewHolder(itemView) {
        val nameText = itemView.findViewById<TextView>(R.id.nameText)
        val spaceView = itemView.findViewById<View>(R.id.spaceView)
    }

    class TypeViewHolder(itemView: View) : GroupViewHolder(itemView) {
        val nameText = itemView.findViewById<TextView>(R.id.nameText)
        val arrowImage = itemView.findViewById<ImageView>(R.id.arrowImage)
    }

    /**
     * Carries one position plus the name of its category, because the selection event needs both.
     * In onJobSelect, jid becomes the parent category's id and id the position's own id. The
     * no-arg constructor leaves the strings null and the ids 0.
     */
    class JobName() : Parcelable{
        var name:String? = null
        var typeName:String? = null
        var jid:Long = 0
        var id:Long = 0
        constructor(name: String, typeName: String, jid: Long, id: Long) : this() {
            this.name = name
            this.typeName = typeName
            this.jid = jid
            this.id = id
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (name, typeName, jid, id);
         * changing one order without the other would swap values between fields.
         */
        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            typeName = parcel.readString()
            jid = parcel.readLong()
            id = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(typeName)
            parcel.writeLong(jid)
            parcel.writeLong(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<JobName> {
            override fun createFromParcel(parcel: Parcel): JobName {
                return JobName(parcel)
            }

            override fun newArray(size: Int): Array<JobName?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Groups appear in the order given, which loadJobs takes from the map's iteration order.
     * onSelect receives the JobName of a tapped child.
     */
    class Adapter(groups: List<ExpandableGroup<JobName>>, val onSelect:(JobName)->Unit) :
        ExpandableRecyclerViewAdapter<TypeViewHolder, ItemViewHolder>(groups) {

        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): TypeViewHolder {
            val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_jobcat_ex, parent, false)
            return TypeViewHolder(itemView)
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_jobcat_exchild, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindChildViewHolder(
            holder: ItemViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>,
            childIndex: Int
        ) {
            // The cast holds because loadJobs fills every group only with JobName items.
            val item = group.items[childIndex] as JobName
            holder.nameText.text = item.name
            // Only the first child of a group gets the spacer: childIndex 0 shows it, and
            // childIndex 1 or 2 hide it. Both branches are needed because recycled holders keep
            // the visibility set by an earlier bind.
            if (childIndex == 0) {
                holder.spaceView.visibility = View.VISIBLE
            } else {
                holder.spaceView.visibility = View.GONE
            }
            // The listener is set again on every bind so that a recycled holder reports the item
            // it now shows, not an earlier one.
            holder.itemView.setOnClickListener {
                onSelect(item)
            }
        }

        override fun onBindGroupViewHolder(
            holder: TypeViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>
        ) {
            holder.nameText.text = group.title
            // The arrow icon and the title colour follow the expansion state. The ARGB literals
            // are Long values, so toInt() is needed to pass them as colour ints.
            if (isGroupExpanded(group)) {
                holder.arrowImage.setImageResource(R.drawable.exarrow3)
                holder.nameText.setTextColor(0xff395eff.toInt())
            } else {
                holder.arrowImage.setImageResource(R.drawable.exarrow1)
                holder.nameText.setTextColor(0xff333333.toInt())
            }
        }

    }

    /**
     * Each map entry becomes one group titled by its key, with one JobName per item and typeName
     * set to that key. For example, {"A": [x, y]} gives group "A" with two children, both with
     * typeName "A". A null result leaves the RecyclerView without an adapter.
     */
    fun loadJobs() {
        RepositoryFactory.remote().recruitment()
            .getAllJobs().subscribe(object : OnRequestObserver<Map<String, List<JobTypeItemB>>>() {
                override fun onSucceed(result: Map<String, List<JobTypeItemB>>?): Boolean {
                    result?.let {
                        findViewById<RecyclerView>(R.id.typeRecyclerView).adapter =
                            Adapter(ArrayList<ExpandableGroup<JobName>>().apply {
                                it.forEach { entry ->
                                    add(ExpandableGroup<JobName>(entry.key,
                                        ArrayList<JobName>(entry.value.size).apply {
                                            entry.value.forEach {
                                                add(JobName(it.positionName, entry.key, it.jid, it.id))
                                            }
                                        }))
                                }
                            }) {
                                onJobSelect(it)
                            }
                    }
                    return super.onSucceed(result)
                }
            })
    }

    /**
     * Builds a one-element list whose item holds the position fields and a parent JobTypeB rebuilt
     * from jid and typeName. The !! operators require name and typeName to be non-null; otherwise
     * a NullPointerException is thrown before anything is posted.
     */
    fun onJobSelect(name: JobName) {
        EventBusPro.post(JobCategorySelectEventB(intent.getStringExtra("tag") ?: "",
            listOf(JobTypeItemB().apply {
            positionName = name.name!!
            id = name.id
            jid = name.jid
            parent = JobTypeB().apply {
                id = name.jid
                jobName = name.typeName!!
            }
        }))
        )
        // Closes the screen right after posting, so each launch yields at most one selection.
        finish()
    }
}
