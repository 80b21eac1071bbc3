/*
 * Shows a cancelable bottom-up dialog that lists the current user's published positions and passes
 * the tapped one to a caller-supplied callback. Each time the content view is built, the list is
 * fetched from the remote recruitment repository. When the result arrives, a new Adapter is built
 * from the page's list, the dialog's defId and its listener. Both of those fields are read only at
 * that moment, so show(context, defId, listener) sets them before showing. Choosing a row does not
 * close the dialog here; only the close button does.
 */
package com.elnorio.app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.UserCenter
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.response.recruitment.MyPubPositionB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class InterviewPositionListDialog : BottomUpDialog() {

    /**
     * A null listener is allowed, because the adapter receives a no-op lambda in its place.
     */
    var onSelectListener: ((MyPubPositionB) -> Unit)? = null
    /**
     * Holds the id of the row to highlight; it is compared against each item's id after that id
     * has been rendered into a string.
     */
    var defId: String = ""

    override fun getTagName(): String {
        return "InterviewPositionListDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_interview_position_list, null)
        initContentView(contentView)
        builder.setView(contentView)
        var dialog = builder.create()
        return dialog
    }

    private fun initContentView(contentView: View) {
        contentView.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        // This runs on every onCreateDialog, so recreating the dialog sends the request again.
        val userId = UserCenter.getUser()!!.id
        RepositoryFactory.remote()
            .recruitment()
            .getMyRecruitmentInfo(userId, 1)
            .subscribe(object : OnRequestObserver<PageB<MyPubPositionB>>() {
                override fun onSucceed(result: PageB<MyPubPositionB>?): Boolean {
                    // A null page leaves the RecyclerView with no adapter, so the list stays
                    // blank; a null list inside the page becomes an empty list.
                    if (result != null) {
                        contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            Adapter(result.list ?: emptyList(), defId, onSelectListener ?: { _: MyPubPositionB -> })
                    }
                    // Delegates to the base observer so that its default handling of the result
                    // still runs.
                    return super.onSucceed(result)
                }
            })
    }

    /**
     * Both fields are stored before show because the request callback reads them only when the
     * response arrives.
     */
    fun show(context: Context, defId: String, onSelectListener: (MyPubPositionB) -> Unit) {
        this.onSelectListener = onSelectListener
        this.defId = defId
        show(context)
    }

    /**
     * Each adapter keeps its own copy of defId, so changing the dialog's defId after the data has
     * loaded does not move the highlight.
     */
    class Adapter(
        val dataSet: List<MyPubPositionB>,
        var defId: String,
        val onSelectListener: (MyPubPositionB) -> Unit
    ) : RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_interview_position, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val b = dataSet[position]
            holder.titleText.text = b.title
            holder.nameText.text = b.positionName
            holder.salaryText.text = b.salary
            // The id passes through a string template before the comparison, so an id of 42
            // matches a defId of "42". Both branches set the visibility and the colour because a
            // recycled holder still carries the previous row's state.
            if (("${b.id}") == defId) {
                holder.checkIcon.visibility = View.VISIBLE
                holder.titleText.setTextColor(0xFF365DFF.toInt())
            } else {
                holder.checkIcon.visibility = View.GONE
                holder.titleText.setTextColor(0xFF333333.toInt())
            }
            // The click listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener {
                onSelectListener.invoke(b)
            }
        }

    }

    /**
     * Finds the four child views once per inflated row, so that binding does not have to look them
     * up again.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.titleText)
        val nameText: TextView = itemView.findViewById(R.id.nameTextView)
        val salaryText: TextView = itemView.findViewById(R.id.salaryText)
        val checkIcon: View = itemView.findViewById(R.id.checkIcon)

    }
}
