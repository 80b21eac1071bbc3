/*
 * Checks the base library's widgets under Robolectric, with the main looper moved forward by hand:
 * BaseRecyclerAdapter through a logging subclass, the SMS and splash countdown timers,
 * MultiplyStateView inside an app layout, and ProgressView's rotation. The adapter tests create
 * and bind each row by adapter position and read back which hook ran, so row order, item positions
 * and view types can be compared as strings. The timer and animation tests advance time with idle,
 * so each assertion holds at an exact elapsed millisecond count.
 */
package com.pelvovel.universalib

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elnorio.app.R
import com.pelvovel.universalib.gadget.SMSCountDownTimer
import com.pelvovel.universalib.gadget.SplashCountDownTimer
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.view.widget.MultiplyStateView
import com.pelvovel.universalib.view.widget.ProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Rules of the base library that the list screens, the splash ad and the SMS code screens rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UniversalibRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The parent handed to onCreateViewHolder whenever bind creates a row.
     */
    private val parent = FrameLayout(context)

    /** Logs what each row binds; the error row has no hook, so it is told by its layout (two lines). */
    private inner class LogAdapter(private val withFooter: Boolean = true, private val withStates: Boolean = true) :
        BaseRecyclerAdapter<String, String>(context) {
        val log = mutableListOf<String>()
        override fun getItemLayoutRes() = android.R.layout.simple_list_item_1
        override fun getHeaderLayoutRes() = android.R.layout.simple_list_item_1
        // A layout of 0 stands for no footer; the plain adapter below uses this, and 0 for the
        // empty and error layouts, to show which rows the adapter drops.
        override fun getFooterLayoutRes() = if (withFooter) android.R.layout.simple_list_item_1 else 0
        override fun getEmptyLayoutRes() = if (withStates) android.R.layout.simple_list_item_1 else 0
        override fun getErrorLayoutRes() = if (withStates) android.R.layout.simple_list_item_2 else 0
        // The item "ad" gets view type 7, so the log shows whether getItemViewType reports the
        // type of each item.
        override fun getViewType(position: Int) = if (getItem(position) == "ad") 7 else 0
        override fun headerViewChange(holder: BaseRecyclerViewHolder) { log += "header:$headerData" }
        override fun footerViewChange(holder: BaseRecyclerViewHolder) { log += "footer" }
        override fun emptyViewChange(holder: BaseRecyclerViewHolder) { log += "empty" }
        override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
            // getItemViewType takes an adapter position, so headViewSize is added back to the item
            // position; with a header shown, item 0 is adapter row 1.
            log += "$position:${getItem(position)}/${getItemViewType(position + headViewSize)}"
        }

        // Creates a holder for the view type at this adapter position and binds it, which runs
        // whichever hook the adapter chooses for that row.
        fun bind(position: Int): BaseRecyclerViewHolder =
            onCreateViewHolder(parent, getItemViewType(position)).also { onBindViewHolder(it, position) }

        /** Every row as it binds, in adapter order. */
        fun rows(): List<String> = (0 until itemCount).map { p ->
            log.clear()
            // The log is cleared before each row, so one bind leaves at most one entry.
            val holder = bind(p)
            // A row that logs nothing and has no text2 view comes out as "?", so an unexpected
            // silent row fails the comparison.
            log.singleOrNull() ?: if (holder.itemView.findViewById<View>(android.R.id.text2) != null) "error" else "?"
        }
    }

    @Test
    fun adapterRowsAreHeaderItemsFooterAndItemPositionsExcludeTheHeader() {
        val adapter = LogAdapter()
        adapter.setHeaderData("h")
        adapter.setDataToAdapter(listOf("a", "ad", "c"))
        // Adapter row 0 is the header, so a, ad and c bind at item positions 0 to 2, and the
        // footer follows as row 4.
        assertEquals(listOf("header:h", "0:a/0", "1:ad/7", "2:c/0", "footer"), adapter.rows())

        var clicked: Pair<String, Int>? = null
        adapter.setOnItemClick { item, position -> clicked = item to position }
        // Adapter row 2 is item 1 once the header is counted, and the click hands back item
        // position 1, not the adapter position.
        adapter.bind(2).itemView.performClick()
        assertEquals("ad" to 1, clicked)

        adapter.addData(listOf("d"))
        // addData appends d, and removeItem(0) takes item a rather than the header, so ad moves to
        // item position 0.
        adapter.removeItem(0)
        assertEquals(listOf("header:h", "0:ad/7", "1:c/0", "2:d/0", "footer"), adapter.rows())

        adapter.hideFooter()
        adapter.hideHeader()
        // With the header and footer hidden, only the items remain, and their positions stay
        // unchanged.
        assertEquals(listOf("0:ad/7", "1:c/0", "2:d/0"), adapter.rows())
    }

    @Test
    fun emptyAndErrorRowsFollowTheHeaderInPlaceOfItemsAndFooterUntilDataComes() {
        val adapter = LogAdapter()
        adapter.setHeaderData("h")
        // With a header and no items, showEmptyItem puts one empty row after the header and no
        // footer.
        adapter.showEmptyItem(300)
        assertEquals(listOf("header:h", "empty"), adapter.rows())
        // bind(1) is the empty row after the header, and its height is the 300 px passed to
        // showEmptyItem.
        assertEquals(300, adapter.bind(1).itemView.layoutParams.height)

        // The error row takes the empty row's place directly after the header.
        adapter.showErrorItem(0)
        assertEquals(listOf("header:h", "error"), adapter.rows())

        // Adding data removes the error row and brings the footer back.
        adapter.addData(listOf("a"))
        assertEquals(listOf("header:h", "0:a/0", "footer"), adapter.rows())

        adapter.showEmptyItem(0)
        // setDataToAdapter also removes an empty row that is showing.
        adapter.setDataToAdapter(listOf("b"))
        assertEquals(listOf("header:h", "0:b/0", "footer"), adapter.rows())

        // without empty/error layouts the old rows go and no empty row comes
        val plain = LogAdapter(withFooter = false, withStates = false)
        plain.setDataToAdapter(listOf("a"))
        plain.showEmptyItem(300)
        // The header row still binds with no header data set and logs null, because every
        // LogAdapter returns a header layout.
        assertEquals(listOf("header:null"), plain.rows())
    }

    @Test
    fun smsTimerCountsDownSixtySecondsDisabledThenRestoresTheButton() {
        val button = TextView(context).apply { text = "获取验证码" }
        val timer = SMSCountDownTimer(button)
        timer.startCountTime()
        // idle(0) lets the first tick run before the text is read.
        idle(0)
        assertEquals("60s后重新获取", button.text.toString())
        assertFalse(button.isEnabled)
        idle(1_000)
        assertEquals("59s后重新获取", button.text.toString())

        // a resend restarts from 60
        idle(20_000)
        // Calling startCountTime mid-count, 21 s in when the text would read 39s, starts again
        // from 60.
        timer.startCountTime()
        idle(0)
        assertEquals("60s后重新获取", button.text.toString())
        // 59 s after the restart the last count, 1s, shows and the button stays disabled; one more
        // second restores its text and enables it.
        idle(59_000)
        assertEquals("1s后重新获取", button.text.toString())
        assertFalse(button.isEnabled)
        idle(1_000)
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun splashTimerShowsSecondsLeftCallsOnceAtThreeSecondsAndNotAfterEnd() {
        val skip = TextView(context)
        var upCount = 0
        val timer = SplashCountDownTimer(skip)
        timer.startCountTime()
        // The listener is set after startCountTime but before any time passes, and it still gets
        // the call.
        timer.setOnTimeIsUpListener { upCount++ }
        idle(0)
        assertEquals("跳过 3s", skip.text.toString())
        idle(1_000)
        assertEquals("跳过 2s", skip.text.toString())
        // At 2,999 ms the text reads 1s and the listener has not run; the call comes at exactly
        // 3,000 ms.
        idle(1_999)
        assertEquals("跳过 1s", skip.text.toString())
        assertEquals(0, upCount)
        idle(1)
        assertEquals(1, upCount)

        // A second timer on the same view is ended one second in, and five more seconds pass
        // without a call.
        val ended = SplashCountDownTimer(skip)
        var endedUp = false
        ended.setOnTimeIsUpListener { endedUp = true }
        ended.startCountTime()
        idle(1_000)
        ended.endCountTime()
        idle(5_000)
        assertFalse(endedUp)
    }

    @Test
    fun multiplyStateViewShowsOnlyTheChosenStateAndStartsWithTheContent() {
        // The app layout fragment_my_reply supplies a MultiplyStateView whose content child is
        // mRefreshLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_my_reply, null)
        val view = root.findViewById<MultiplyStateView>(R.id.mMultiStateView)
        val content = root.findViewById<View>(R.id.mRefreshLayout)

        // Visibility of the content, loading, empty and error views, in that order; after each
        // state change exactly one of them is true.
        fun shown() = listOf(content, view.loadingView, view.emptyView, view.errorView).map { it.visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false, false), shown())
        view.viewState = MultiplyStateView.VIEW_STATE_LOADING
        assertEquals(listOf(false, true, false, false), shown())
        view.viewState = MultiplyStateView.VIEW_STATE_EMPTY
        assertEquals(listOf(false, false, true, false), shown())
        view.viewState = MultiplyStateView.VIEW_STATE_ERROR
        assertEquals(listOf(false, false, false, true), shown())
        view.viewState = MultiplyStateView.VIEW_STATE_CONTENT
        assertEquals(listOf(true, false, false, false), shown())
    }

    @Test
    fun progressViewTurnsOneSpokeEverySixtyMillisecondsHoweverOftenItIsDrawn() {
        // The view is placed in an activity that has been set up, so it is attached and sized at
        // 100 by 100 px.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ProgressView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(100, 100))
        idle(0)
        // rotateAngle is private, so it is read by reflection.
        val angle = ProgressView::class.java.getDeclaredField("rotateAngle").apply { isAccessible = true }
        // a layout pass or the parent redraws it besides its own steps
        repeat(3) { view.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))) }
        // The start angle is read after the extra draws, so any turning they caused is already
        // included in it.
        val start = angle.getDouble(view)
        idle(60)
        // One 60 ms step turns the angle back by a sixteenth of a full turn, 2π/16 ≈ 0.393 rad,
        // and the three extra draws add nothing.
        assertEquals(start - 2 * Math.PI / 16, angle.getDouble(view), 1e-9)
    }

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; idle(0) runs only the
     * tasks already due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
