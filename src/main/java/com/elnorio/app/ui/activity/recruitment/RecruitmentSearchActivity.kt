/*
 * Search screen for enterprises (type 0) or employees (type 1), with a separate search history for
 * each type kept in the private preferences file "searchhistory". A search posts a
 * RecruitmentSearchEventB through EventBusPro and then finishes, which hands the term to whichever
 * screen subscribes to that event. A term typed and submitted with the keyboard's search action is
 * saved to history before searching. Tapping a history entry searches without saving it again. The
 * clear and back buttons each ignore repeat taps for 600 ms.
 */
package com.elnorio.app.ui.activity.recruitment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.elnorio.app.R
import com.elnorio.app.backend.event.RecruitmentSearchEventB
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.view.PositionFilterFlowLayout
import com.pelvovel.universalib.ktx.clearContent
import com.pelvovel.universalib.ktx.textStr
import com.pelvovel.universalib.utils.EventBusPro

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_recruitment_search.*

class RecruitmentSearchActivity : BaseViewActivity() {


    companion object {
        fun startSearchEnterprise(context: Context) {
            val intent = Intent(context, RecruitmentSearchActivity::class.java)
            intent.putExtra("type", 0)
            context.startActivity(intent)
        }

        fun startSearchEmployee(context: Context) {
            val intent = Intent(context, RecruitmentSearchActivity::class.java)
            intent.putExtra("type", 1)
            context.startActivity(intent)
        }
    }

    var type = 0
    lateinit var sharedPreferences: SharedPreferences
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // A missing extra defaults to 0, which selects the enterprise history.
        type = intent.getIntExtra("type", 0)

        // Must be set before loadHistory runs at the end of this method, because sharedPreferences
        // is lateinit.
        sharedPreferences = getSharedPreferences("searchhistory", Context.MODE_PRIVATE)

        findViewById<PositionFilterFlowLayout>(R.id.historyFlow).onItemSelectChange = {
            val value = findViewById<PositionFilterFlowLayout>(R.id.historyFlow).selectItem.first()
            if (value != null) {
                // Selecting a history entry searches with the first selected item and does not
                // call addHistory.
                search(value)
            }
        }

        et_search.setOnEditorActionListener { textView, actionId, event ->
            val text: EditText = findViewById(R.id.et_search)
            val textStr = text.textStr
            // Any other editor action does nothing, but the listener still returns true and so
            // consumes it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(textStr)) {
                    addHistory(textStr)
                    search(textStr)
                }
            }
            true
        }
        // The flag is a local captured by the listener below. A tap sets it, and the timer clears
        // it 600 ms later, so taps inside that window are dropped.
        var isDoing = false
        iv_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isDoing) return
                val text: EditText = findViewById(R.id.et_search)
                text.clearContent()
                isDoing = true
                Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribe {
                            isDoing = false
                        }
            }

        })
        var isDoing1 = false
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isDoing1) return
                onBackPressed()
                isDoing1 = true
                Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribe {
                            isDoing1 = false
                        }
            }

        })

        loadHistory()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_recruitment_search
    }

    fun loadHistory() {
        // Type 0 reads "Enterprise" and every other value reads "Employee". This mirrors the key
        // choice in addHistory.
        val stringSet = sharedPreferences.getStringSet(if (type == 0) "Enterprise" else "Employee", emptySet<String>())
        stringSet?.let {
            for (se in it) {
                findViewById<PositionFilterFlowLayout>(R.id.historyFlow).addItem(se)
            }
        }
    }

    fun addHistory(word: String) {
        // The stored entries are copied into a new set because Android does not allow changing the
        // set returned by getStringSet. Adding a word that is already stored leaves the history
        // unchanged, since it is a set.
        val linked = LinkedHashSet<String>()
        val stringSet = sharedPreferences.getStringSet(if (type == 0) "Enterprise" else "Employee", emptySet<String>())
        stringSet?.let { linked.addAll(it) }
        linked.add(word)
        // The write is asynchronous, and the flow layout is not refreshed here. The new word shows
        // up only the next time loadHistory runs.
        sharedPreferences.edit().putStringSet(if (type == 0) "Enterprise" else "Employee", linked).apply()
    }

    fun search(word: String) {
        EventBusPro.post(RecruitmentSearchEventB(word))
        // The event is posted before finish, so the search term is delivered even as this screen
        // closes.
        finish()
    }

}
