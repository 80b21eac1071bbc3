/*
 * Shows a dialog listing enterprise contacts, one row per EnterpriseContactItemB, each with
 * coloured label/value lines and a button that copies the row. create sets the layout, clears the
 * window background and attaches an Adapter over the list. On bind, the Adapter builds a spannable
 * string from the item's principal and from every entry that ResumeContact.parse returns for the
 * item's contact field. Copying reads the TextView's text at click time, so the clipboard gets
 * plain text without colour spans.
 */
package com.elnorio.app.ui.dialog

import android.content.ClipData
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.ClipboardManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.ui.activity.recruitment.misc.ResumeContact
import com.pelvovel.repository.bean.response.recruitment.EnterpriseContactItemB

class EnterpriseContactDialog(context: Context) : AppCompatDialog(context) {

    companion object {
        fun create(context: Context, dataSet: List<EnterpriseContactItemB>): EnterpriseContactDialog {
            val dialog = EnterpriseContactDialog(context)
            // setContentView must run before the findViewById below, since the lookup searches the
            // content already set; the !! throws if the layout has no recyclerView.
            dialog.setContentView(R.layout.dialog_enterprise_contact)
            // A colour of 0 is fully transparent, replacing the window's default background.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))

            val adapter = Adapter(dataSet)
            dialog.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

            return dialog
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.textView)
        val copyButton = itemView.findViewById<View>(R.id.copyButton)
    }

    class Adapter(val dataSet: List<EnterpriseContactItemB>) : RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_enterprise_contact, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = dataSet[position]

            // Labels take the lighter colour and values the darker one. For principal A and one
            // parsed contact named Tel with value 1, the text is the fixed label, two spaces and
            // A, a newline, then Tel, two spaces and 1.
            val sb = SpannableStringBuilder()
            sb.append(toSpannableString("联系人  ", 0xFFA3A9AF.toInt()))
            sb.append(toSpannableString(item.principal, 0xFF333333.toInt()))
            ResumeContact.parse(item.contact).forEach { contact ->
                sb.append("\n")
                sb.append(toSpannableString("${contact.name}  ", 0xFFA3A9AF.toInt()))
                sb.append(toSpannableString(contact.value, 0xFF333333.toInt()))
            }

            holder.textView.setText(sb, TextView.BufferType.SPANNABLE)
            // The listener is replaced on every bind and reads holder.textView only when clicked,
            // so a recycled holder copies the row it currently shows.
            holder.copyButton.setOnClickListener {
                setClipboard(it.context, holder.textView.text.toString())
                Toast.makeText(it.context, "复制成功", Toast.LENGTH_SHORT).show()
            }
        }

        @Suppress("DEPRECATION")
        private fun setClipboard(context: Context, text: String) {
            // Below API 11 the older android.text ClipboardManager takes the string directly; from
            // 11 on, the text goes in as a plain-text ClipData labelled Copied Text.
            if (Build.VERSION.SDK_INT < 11) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = text
            } else {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", text)
                clipboard.setPrimaryClip(clip)
            }
        }

        fun toSpannableString(text: String, color: Int): SpannableString {
            val s = SpannableString(text)
            s.setSpan(ForegroundColorSpan(color), 0, text.length, 0)
            return s
        }
    }

}
