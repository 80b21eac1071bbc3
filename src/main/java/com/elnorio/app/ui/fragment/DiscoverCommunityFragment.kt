/*
 * Shows a community feed made of a collapsible header, a row of sort tabs and a paged post list,
 * and routes every list request through the presenter. afterViewAttach wires the sort tabs and the
 * list first, then requests header posts and simulates a tap on the hot tab, which sets sortType
 * and loads the first page. The RecyclerDelegate is shared: the presenter receives it as
 * listAction, while refresh and load-more callbacks come back here as page requests. The Header
 * compose view holds snapshot state that setHeaderPlates and setHeaderPost fill, and onResume
 * reloads plates each time the fragment returns. An AppBarLayout listener switches the parent
 * header colour and the sort bar corners when the bar fully collapses or leaves that position.
 */
package com.elnorio.app.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.RecyclerView
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.baoyz.widget.PullRefreshLayout
import com.elnorio.app.R
import com.elnorio.app.backend.event.LoginSuccessEventB
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.list.RecyclerDelegate
import com.elnorio.app.origin.list.refresh.PullRefreshLayoutImpl
import com.elnorio.app.origin.view.MVPEventFragment
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.fragment.presenter.DiscoverCommunityPresenter
import com.elnorio.app.utils.UIHelper
import com.google.android.material.appbar.AppBarLayout
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.response.DiscoverHeaderPostB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.view.widget.MultiplyStateView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发现-社区  的Fragment
 */
class DiscoverCommunityFragment :
    MVPEventFragment<DiscoverCommunityFragment, DiscoverCommunityPresenter>() {

    /**
     * Sort code sent with every page request. It starts at 1, but afterViewAttach taps the hot tab
     * before any list request, so the first request actually uses 4.
     */
    private var sortType: Int = 1

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle setup.
         */
        fun newInstance(): DiscoverCommunityFragment {
            return DiscoverCommunityFragment()
        }
    }
    /**
     * Assigned only in initList. requestFirstPage and requestNextPage read its page fields, so
     * neither may run before initList.
     */
    private lateinit var listDelegate: RecyclerDelegate<Any, PostListItemB>

    override fun getLayoutResID(): Int {
        return R.layout.fragment_discover_community
    }

    /**
     * initSortView and initList must run before performClick below. The click listener calls
     * requestFirstPage, which reads listDelegate and would fail on the uninitialised lateinit.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initSortView()
        initList()

        // Only two states are tracked, and "collapsed" means exactly fully collapsed. With
        // totalScrollRange 300, an offset of -300 counts as collapsed, while -299 or 0 counts as
        // expanded.
        view?.findViewById<AppBarLayout>(R.id.abl_header)!!
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                val STATE_EXPANDED = 1
                val STATE_COLLAPSED = 2
                // Starts expanded to match the rounded background applied after this listener is
                // registered.
                var currentState = STATE_EXPANDED

                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    val scrollRange = appBarLayout.totalScrollRange
                    // The state check means the parent colour and the background change only when
                    // the state crosses over, not on every offset callback while scrolling.
                    if (currentState == STATE_EXPANDED) {
                        if (verticalOffset == -scrollRange) {
                            (parentFragment as DiscoverFragment).setHeaderColor(true)
                            // When fully collapsed, the sort bar gets a plain white fill with
                            // square corners.
                            view?.findViewById<LinearLayout>(R.id.ll_sort)!!.setBackgroundColor(android.graphics.Color.WHITE)
                            currentState = STATE_COLLAPSED
                        }
                    } else {
                        if (verticalOffset != -scrollRange) {
                            (parentFragment as DiscoverFragment).setHeaderColor(false)
                            // Restores the rounded look on leaving the collapsed position. It uses
                            // the same drawable built in the initial setup below.
                            view?.findViewById<LinearLayout>(R.id.ll_sort)!!
                                .background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(android.graphics.Color.WHITE)
                                // cornerRadii takes x/y pairs for top-left, top-right,
                                // bottom-right and bottom-left. The first four 16dp values round
                                // only the top corners.
                                cornerRadii = floatArrayOf(
                                    dip2px(context, 16f),
                                    dip2px(context, 16f),
                                    dip2px(context, 16f),
                                    dip2px(context, 16f),
                                    0f, 0f, 0f, 0f
                                )
                            }
                            currentState = STATE_EXPANDED
                        }
                    }
                }

            })

        // Initial background for the expanded state, so the bar shows rounded top corners before
        // any scroll.
        view?.findViewById<LinearLayout>(R.id.ll_sort)!!.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(android.graphics.Color.WHITE)
            cornerRadii = floatArrayOf(
                dip2px(context, 16f),
                dip2px(context, 16f),
                dip2px(context, 16f),
                dip2px(context, 16f),
                0f, 0f, 0f, 0f
            )
        }

        // Header posts load once per view attach, unlike plates, which reload in every onResume.
        this.mPresenter.getHeaderPostData()
        // Fires the listener set in initSortView: it highlights the hot tab, sets sortType to 4
        // and requests the first page.
        view?.findViewById<TextView>(R.id.tv_sort_hot)!!.performClick()
    }

    /**
     * Each tab is paired with its sort code: hot is 4, new is 1, adopt is 2. A tap restyles the
     * tabs and restarts the list under that code.
     */
    private fun initSortView() {
        // sort tab paired with the sort type sent to the presenter
        val list = arrayListOf(
            view?.findViewById<TextView>(R.id.tv_sort_hot) to 4,
            view?.findViewById<TextView>(R.id.tv_sort_new) to 1,
            view?.findViewById<TextView>(R.id.tv_sort_adopt) to 2,
        )
        // Each listener captures the whole list, so it can reset every tab, not just its own.
        for (pair in list) {
            pair.first!!.setOnClickListener {
                // All tabs are greyed and cleared first, so exactly one tab stays highlighted
                // after a tap.
                list.forEach {
                    it.first!!.background = null
                    it.first!!.setTextColor(0xFFA4A9AE.toInt())
                }
                pair.first!!.setTextColor(0xFF333333.toInt())
                // The selected tab gets a light grey pill with a 13dp corner radius.
                pair.first!!.background = GradientDrawable().apply {
                    setColor(0xFFF3F3F3.toInt())
                    cornerRadius = dip2px(context, 13f)
                }
                // sortType has to be stored before requestFirstPage, because the request reads it.
                // Switching sort always restarts from the default page.
                sortType = pair.second
                requestFirstPage()
            }
        }
    }

    private fun initList() {
        // Post items in this feed are shown without the top tag.
        val postListAdapter = PostListAdapter(context).apply {
            showTopTag = false
        }
        // Binds the state view, the pull-refresh wrapper, the RecyclerView and the adapter into
        // one delegate that owns paging state.
        listDelegate = RecyclerDelegate(
            context,
            view?.findViewById<MultiplyStateView>(R.id.mMultiStateView)!!,
            PullRefreshLayoutImpl(view?.findViewById<PullRefreshLayout>(R.id.mRefreshLayout)!!),
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)!!,
            postListAdapter
        )
        // Gives the presenter the same delegate this fragment reads page numbers from.
        mPresenter.listAction = listDelegate
        // Pull-to-refresh maps to the first page and load-more maps to the next page. Both use the
        // current sortType.
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })
    }
    fun onPublishClicked(){
        // Requires the fragment's context to be an Activity. The value 1 is passed through as
        // given.
        UIHelper.gotoPublishArticleActivity(context as Activity, 1)
    }

    /**
     * Clear followed by addAll on the snapshot list makes the Header recompose its plate row. A
     * null result leaves only the fixed all-plates entry.
     */
    fun setHeaderPlates(result: ArrayList<PlateItemB>?) {
        with(view?.findViewById<Header>(R.id.view_header)!!) {
            this.plateList.clear()
            this.plateList.addAll(result ?: arrayListOf())
        }
    }

    /**
     * A null or empty result returns early and keeps the current card unchanged.
     */
    fun setHeaderPost(result: ArrayList<DiscoverHeaderPostB>?) {
        with(view?.findViewById<Header>(R.id.view_header)!!) {
            if (result.isNullOrEmpty()) {
                return
            }
            // Appends to any posts already held, then always makes element 0 of the accumulated
            // list the current card.
            headerPostList.addAll(result)
            // headerPostList is a plain list that Compose does not observe. Only this assignment
            // to currentHeaderPost triggers recomposition.
            currentHeaderPost.value = headerPostList[0]
        }
    }

    override fun onResume() {
        super.onResume()
        // Plates are fetched on every resume, so the plate row refreshes after returning from
        // another screen.
        this.mPresenter.getPlateData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEventB) {
    }

    /**
     * Continues paging from the delegate's mPage with the current sort.
     */
    private fun requestNextPage() {
        this.mPresenter.getPostList(
            listDelegate.mPage,
            listDelegate.mPageSize,
            sortType
        )
    }

    /**
     * Always uses defaultPage, so a refresh or a sort change discards the current page position.
     */
    private fun requestFirstPage() {
        this.mPresenter.getPostList(
            listDelegate.defaultPage,
            listDelegate.mPageSize,
            sortType
        )
    }

    class Header @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : AbstractComposeView(context, attrs, defStyle) {
        /**
         * Snapshot state list, so clear and addAll here recompose the plate row.
         */
        var plateList = mutableStateListOf<PlateItemB>()
        var headerPostList = arrayListOf<DiscoverHeaderPostB>()
        /**
         * While this is null, no card and no bottom spacer are drawn.
         */
        var currentHeaderPost = mutableStateOf<DiscoverHeaderPostB?>(null)

        /**
         * Builds a horizontally scrolling plate row and, below it, the featured card. The row
         * starts with a fixed entry that opens all plates, followed by one entry per plate. The
         * card appears only once currentHeaderPost is set.
         */
        @Composable
        override fun Content() {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(top = 20.dp, bottom = 20.dp)
                ) {
                    // A null logo selects the local drawable and a null status hides the badge.
                    PlateItem(
                        null,
                        "全部板块",
                        null,
                        onClick = {
                            UIHelper.gotoAllPlateActivity(context)
                        }
                    )
                    plateList.forEach {
                        // A null plate name is shown as an empty label. A tap opens the child
                        // plate using its pid and plateType.
                        PlateItem(
                            it.logoUrl,
                            it.name ?: "",
                            it.status,
                            onClick = {
                                UIHelper.gotoChildPlateActivity(
                                    context,
                                    it.pid,
                                    it.plateType
                                )
                            }
                        )
                    }
                }

                if (currentHeaderPost.value != null) {
                    CardView(currentHeaderPost)
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }

        @Composable
        private fun PlateItem(
            logo: String?,
            name: String,
            status: Int?,
            onClick: () -> Unit
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 12.dp).setClick(onClick),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.size(48.dp)) {
                    Image(
                        painter = if (logo == null)
                            painterResource(R.drawable.ic_all_plates)
                        else rememberImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(data = logo).build()
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp).clip(RoundedCornerShape(50))
                    )
                    if (status != null) {
                        Text(
                            text = if (status == 0) "看过" else "收藏",
                            fontSize = 10.sp,
                            color = Color.White,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .offset(x = 3.dp, y = 0.dp)
                                .background(
                                    color = Color(color = 0xFF333333),
                                    shape = RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp)
                                )
                                .border(
                                    1.dp,
                                    Color.White,
                                    shape = RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp)
                                )
                                .padding(horizontal = 3.dp, vertical = 2.dp),
                        )
                    }
                }

                Text(
                    text = name,
                    fontSize = 11.sp,
                    color = Color(0xFF333333),
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }

        @Composable
        private fun CardView(state: MutableState<DiscoverHeaderPostB?>) {
            val post = state.value
            // Fixed 135dp frame holding the shadow layer, the card and the refresh icon.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(135.dp)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.TopStart

            ) {
                //阴影
                Spacer(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(119.dp)
                        .offset(y = 12.dp)
                        .advancedShadow(
                            alpha = 0.1f,
                            cornersRadius = 8.dp,
                            shadowBlurRadius = 20.dp,
                            offsetY = 10.dp,
                        )
                        .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                )
                // The card and the refresh icon share this box, so the icon can sit at its top
                // end.
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Main white card with its own shadow. Tapping it opens the post detail
                    // screen.
                    Column(
                        modifier = (Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .height(135.dp)
                            .advancedShadow(
                                alpha = 0.1f,
                                cornersRadius = 8.dp,
                                shadowBlurRadius = 20.dp,
                                offsetY = 10.dp,
                            )
                            .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                            .setClick {
                                // A missing post falls back to id 0 and plateType 0. The final
                                // true is passed through unchanged.
                                UIHelper.gotoPostDetailActivity(
                                    context,
                                    post?.id ?: 0,
                                    post?.plateType ?: 0,
                                    true
                                )
                            }
                                .padding(16.dp))
                    ) {
                        Box(modifier = Modifier.fillMaxWidth()) {
                            Text(
                                text = "最近${post?.readCnt}人看过·${post?.replyCnt}个回答",
                                fontSize = 11.sp,
                                color = Color(color = 0xFFA4A9AE),
                                modifier = Modifier.align(Alignment.CenterStart)
                            )
                        }
                        // weight(1f) makes the title fill the column height left between the count
                        // line and the author row. It is cut off with an ellipsis after two lines.
                        Text(
                            text = post?.title ?: "",
                            fontSize = 14.sp,
                            color = Color(color = 0xFF333333),
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .weight(1f)
                        )

                        // The author avatar and name sit at the start and the answer prompt at the
                        // end, on the same line.
                        Box(modifier = Modifier.fillMaxWidth()) {
                            Row(
                                modifier = Modifier.align(Alignment.CenterStart),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Coil loads the author photo, clipped to a circle.
                                Image(
                                    painter = rememberImagePainter(
                                        ImageRequest.Builder(LocalContext.current)
                                            .data(post?.photoUrl).build()
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp).clip(CircleShape)
                                )
                                Text(
                                    text = post?.nickName ?: "",
                                    fontSize = 12.sp,
                                    color = Color(color = 0xFF333333),
                                    modifier = Modifier.padding(start = 8.dp)
                                )

                            }

                            Row(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_discover_edit_answer),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp)
                                )
                                Text(
                                    text = "我来回答",
                                    fontSize = 12.sp,
                                    color = Color(color = 0xFF878787),
                                    modifier = Modifier.padding(start = 4.dp)
                                )
                            }
                        }
                    }

                    // Tapping the refresh icon cycles to the next header post.
                    Image(
                        painter = painterResource(R.drawable.ic_discover_small_refresh),
                        contentDescription = null,
                        modifier = Modifier
                            .setClick { nextHeaderPost() }
                            .padding(10.dp)
                            .align(Alignment.TopEnd)
                    )
                }
            }
        }

        /**
         * Draws only a blurred shadow behind the content. A rounded rect the size of the element
         * is painted with a fully transparent fill and a framework shadow layer, so the shape
         * stays invisible and just its shadow shows. With the defaults passed here (black, alpha
         * 0.1, 20dp blur, 10dp down), it gives a soft shadow under the card.
         */
        private fun Modifier.advancedShadow(
            color: Color = Color.Black,
            alpha: Float = 0.2f,
            cornersRadius: Dp = 0.dp,
            shadowBlurRadius: Dp = 0.dp,
            offsetY: Dp = 0.dp,
            offsetX: Dp = 0.dp
        ) = drawBehind {

            // The fill is made transparent so only the shadow layer shows.
            val transparentColor = color.copy(alpha = 0.0f).toArgb()
            val shadowColor = color.copy(alpha = alpha).toArgb()

            this.drawIntoCanvas {
                val paint = Paint()
                val frameworkPaint = paint.asFrameworkPaint()
                frameworkPaint.color = transparentColor

                // setShadowLayer works on the Android framework paint. Dp values are converted
                // with the draw scope's density.
                frameworkPaint.setShadowLayer(
                    shadowBlurRadius.toPx(),
                    offsetX.toPx(),
                    offsetY.toPx(),
                    shadowColor
                )

                // Corner radii should match the background shape drawn afterwards (8dp here), so
                // the shadow follows the card outline.
                it.drawRoundRect(
                    0f,
                    0f,
                    this.size.width,
                    this.size.height,
                    cornersRadius.toPx(),
                    cornersRadius.toPx(),
                    paint
                )
            }

        }

        /**
         * Moves currentHeaderPost to the next item, wrapping after the last. indexOf compares by
         * equals. With 3 posts, indexes go 0→1, 1→2 and 2→0. If the current post is not found,
         * indexOf returns -1, which is below size-1, so the index becomes 0.
         */
        private fun nextHeaderPost(){
            var index = headerPostList.indexOf(currentHeaderPost.value)
            if (index < headerPostList.size - 1) {
                index++
            } else {
                index = 0
            }
            currentHeaderPost.value = headerPostList[index]
        }

    }

}
