// Stand-in for the unavailable ConvenientBanner library: only the members this app calls.
package com.bigkoo.convenientbanner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.listener.OnPageChangeListener

/**
 * A horizontal pager of one page per data item, built by the holder creator. It can turn the pages
 * by itself (the last page goes back to the first), reports the page it settles on and taps on
 * pages.
 */
open class ConvenientBanner<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    private var datas: List<T> = emptyList()
    private var pageChangeListener: OnPageChangeListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var currentPage = 0
    private var turningInterval = 0L

    var isTurning = false
        private set

    private val turnTask = object : Runnable {
        override fun run() {
            if (datas.size > 1) {
                val next = (currentPage + 1) % datas.size
                // Here the last page jumps back to the first without animation, while the
                // ConvenientBanner library loops its pages endlessly by default, so its turning
                // carries on smoothly past the last page.
                if (next == 0) setCurrentItem(0, false) else pager.smoothScrollToPosition(next)
            }
            postDelayed(this, turningInterval)
        }
    }

    init {
        pager.layoutManager = layoutManager
        pager.overScrollMode = OVER_SCROLL_NEVER
        snapHelper.attachToRecyclerView(pager)
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                pageChangeListener?.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapHelper.findSnapView(layoutManager)?.let { pageSelected(layoutManager.getPosition(it)) }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                pageChangeListener?.onScrolled(recyclerView, dx, dy)
            }
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setPages(holderCreator: CBViewHolderCreator, datas: List<T>): ConvenientBanner<T> {
        this.datas = datas
        currentPage = 0
        pager.adapter = PageAdapter(holderCreator, datas)
        return this
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?): ConvenientBanner<T> {
        pageChangeListener = listener
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener?): ConvenientBanner<T> {
        itemClickListener = listener
        return this
    }

    fun setCurrentItem(index: Int, smoothScroll: Boolean) {
        if (smoothScroll) {
            pager.smoothScrollToPosition(index)
        } else {
            pager.scrollToPosition(index)
            pageSelected(index)
        }
    }

    fun startTurning(autoTurningTime: Long): ConvenientBanner<T> {
        removeCallbacks(turnTask)
        turningInterval = autoTurningTime
        isTurning = true
        postDelayed(turnTask, autoTurningTime)
        return this
    }

    fun stopTurning() {
        isTurning = false
        removeCallbacks(turnTask)
    }

    private fun pageSelected(index: Int) {
        if (index != currentPage) {
            currentPage = index
            pageChangeListener?.onPageSelected(index)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // No turning while a finger is on the banner.
        if (isTurning) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> removeCallbacks(turnTask)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(turnTask)
                    postDelayed(turnTask, turningInterval)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isTurning) {
            removeCallbacks(turnTask)
            postDelayed(turnTask, turningInterval)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnTask)
        super.onDetachedFromWindow()
    }

    private inner class PageAdapter(private val creator: CBViewHolderCreator, private val items: List<T>) :
        RecyclerView.Adapter<Holder<T>>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<T> {
            val itemView = LayoutInflater.from(parent.context).inflate(creator.getLayoutId(), parent, false)
            @Suppress("UNCHECKED_CAST")
            return creator.createHolder(itemView) as Holder<T>
        }

        override fun onBindViewHolder(holder: Holder<T>, position: Int) {
            holder.updateUI(items[position])
            holder.itemView.setOnClickListener {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(index)
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
