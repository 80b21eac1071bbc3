/*
 * Drives a post detail list: one header describing the post, followed by comment rows supplied by
 * the footer-capable base adapter. The header is either a long article rendered in a WebView
 * (ArticleHeaderHolder) or a short post with text and an image grid (PostHeaderHolder), chosen by
 * isLongText. headerViewChange fills the header from headerData and records the poster's uid,
 * which getViewHolder then hands to every CommentItemViewHolder. It also wires the comment filter
 * and sort controls, which store their choice in commentShowOwner or the local misc repository and
 * then call onSortTypeChange. Follow and unfollow actions go through the remote account
 * repository, and page JavaScript opens the image preview through ArticleAndroidNativeProxy.
 */
package com.elnorio.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.destroyWebView
import com.elnorio.app.ktx.initWebView
import com.elnorio.app.ktx.linkByUrlWithSpan
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.vml.ImaegGridDecoration
import com.elnorio.app.ui.activity.PostDetailActivity
import com.elnorio.app.ui.adapter.viewholder.CommentItemViewHolder
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.ArticleDisplayActionHelper
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.WebStatics
import com.google.gson.JsonParser
import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.repository.bean.response.CommentItemB
import com.pelvovel.repository.bean.response.PostDetailB
import com.pelvovel.repository.bean.response.RandomAdB
import com.pelvovel.repository.bean.response.RelatedReadingB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.second2AllFormat
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreenWidth
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.fromHtmlPro
import com.pelvovel.universalib.ktx.isGifUrl
import com.pelvovel.universalib.ktx.loadAutoUrl
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.setWidth
import com.pelvovel.universalib.ktx.setViewLayoutParams
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.standard.BaseB

/**
 * isLongText selects both the header layout and the header holder type. isNews hides the article's
 * comment header, adds read counts to the article time and related rows, and skips the short-post
 * image area. plateType and onCommentLikeListener are passed unchanged into each comment holder.
 */
class PostDetailAdapter(
    context: Context,
    val isLongText: Boolean = false,
    val onSortTypeChange: () -> Unit,
    val onCommentLikeListener: (target: Int, flag: Boolean, cid: Int) -> Unit,
    val isNews: Boolean = false,
    val plateType: Int
) : BaseRecyclerWithFooterAdapter<PostDetailB, CommentItemB>(context) {

    /**
     * Stays null until the user taps the all or mine tab, which sets it to 0 or 1. While it is
     * null, every header bind rewires the sort controls and resets the highlight to all. Once it
     * is set, that step is skipped, so a rebind keeps the tab the user picked.
     */
    var commentShowOwner: Int? = null

    /**
     * Read only when an article header is bound, so it must be assigned before that bind for the
     * sponsor block to show.
     */
    var randomAdB: RandomAdB? = null

    /**
     * Assigned at the end of showArticleText, in the same main-thread call that starts the page
     * load. It is therefore set before onPageFinished can use it to render the content.
     */
    var displayActionHelper: ArticleDisplayActionHelper? = null

    /**
     * Copied from headerData.uid on each header bind and read by getViewHolder. A comment holder
     * created before the header has been bound receives 0.
     */
    private var postMasterUid = 0

    /**
     * The layout and the holder returned by getHeaderHolder must agree, because headerViewChange
     * finds its views by id inside this layout.
     */
    override fun getHeaderLayoutRes(): Int {

        return if (isLongText) {
            R.layout.list_article_detail_header
        } else {
            R.layout.list_post_detail_header
        }
    }

    override fun getHeaderHolder(itemView: View?): BaseRecyclerViewHolder {
        return if (isLongText) {
            ArticleHeaderHolder(itemView!!)
        } else {
            PostHeaderHolder(itemView!!)
        }
    }

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        // With no header data there is nothing to show, and neither the holder fields nor
        // postMasterUid are touched.
        val headerData = this.headerData ?: return
        postMasterUid = headerData.uid
        if (holder is ArticleHeaderHolder) {
            holder.onHeaderChange(holder.itemView, headerData)

            randomAdB?.let {
                initAdLayout(holder.itemView, it)
            }

            // Related reading is built only for articles, and only once per container (see
            // initRelatedReading).
            val relateLayout = holder.itemView.findViewById<LinearLayout>(R.id.ll_related_reading)
            initRelatedReading(relateLayout, headerData.relateList)
        } else if (holder is PostHeaderHolder) {
            holder.onHeaderChange(holder.itemView, headerData)
        }

        if (this.commentShowOwner == null) {
            val tvAllReply = holder.itemView.findViewById<TextView>(R.id.tv_all_comment)
            val tvMyRlpy = holder.itemView.findViewById<TextView>(R.id.tv_up_comment)
            val tvSortPositve = holder.itemView.findViewById<TextView>(R.id.tv_sort_positive)
            val tvSortReverse = holder.itemView.findViewById<TextView>(R.id.tv_sort_reverse)
            initSortView(tvAllReply, tvMyRlpy, tvSortPositve, tvSortReverse)
        }
    }

    /**
     * Fills the sponsor block only when the layout contains list_sponsor. Otherwise the call does
     * nothing. A null linkUrl is passed to the app-link helper as an empty string, and the block
     * becomes visible only after its texts, image and click target are set.
     */
    fun initAdLayout(view: View, data: RandomAdB){
        view.findViewById<View>(R.id.list_sponsor)?.let {
            val tvTitle = it.findViewById<TextView>(R.id.tv_ad_title)
            tvTitle.text = data.title

            val ivImage = it.findViewById<ImageView>(R.id.iv_ad_image)
            ivImage.loadUrl(data.picUrl)

            val tvName = it.findViewById<TextView>(R.id.tv_ad_name)
            tvName.text = data.businessName

            it.setOnClickListener {
                AppLinkHelper.instance.receiveAppLink(it.context,data.linkUrl?:"")
            }

            it.visibility = View.VISIBLE
        }
    }

    /**
     * Binds the long-article header: author, medals, account type icon, plate tag and follow
     * state. It then loads the body once into the WebView.
     */
    inner class ArticleHeaderHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        fun onHeaderChange(itemView: View, headerData: PostDetailB) {
            with(itemView) {
                findViewById<TextView>(R.id.tv_article_title).text = headerData.title

                findViewById<ImageView>(R.id.iv_article_avatar).loadUrlByCircle(headerData.photoUrl)

                findViewById<ImageView>(R.id.iv_article_avatar).setOnClickListener {
                    UIHelper.gotoUserIndexActivity(mContext, headerData.uid)
                }
                findViewById<TextView>(R.id.tv_article_username).text = headerData.nickname

                // The read count is shown with the safe-call value of contentStat.
                findViewById<TextView>(R.id.tv_article_read_cnt).text =
                        "阅读${headerData.contentStat?.readCnt}"

                //勋章
                findViewById<ImageView>(R.id.iv_article_medal_img).loadUrl(headerData.levelMedalLogo)
                findViewById<ImageView>(R.id.iv_article_medal_bg).loadUrl(headerData.levelMedalLogoTail)
                findViewById<ImageView>(R.id.iv_article_medal_img).setOnClickListener {
                    UIHelper.gotoMyMedalActivity(mContext, headerData.uid)
                }
                findViewById<ImageView>(R.id.iv_article_medal_bg).setOnClickListener {
                    UIHelper.gotoMyMedalActivity(mContext, headerData.uid)
                }
                findViewById<TextView>(R.id.tv_article_medal_cnt).text =
                        headerData.normalMedalCnt.toString()


                // News articles drop the comment header and show the read count after the
                // formatted creation time. Other articles show the time alone.
                if (isNews) {
                    findViewById<FrameLayout>(R.id.commentHeader).gone()
                    findViewById<TextView>(R.id.tv_article_time).text =
                            headerData.createTime.second2AllFormat() + "   阅读 ${headerData.contentStat!!.readCnt}"
                } else {
                    findViewById<TextView>(R.id.tv_article_time).text =
                            headerData.createTime.second2AllFormat().toString()
                }
                // Type 1 and 2 each get their own icon. Any other value hides the icon.
                when (headerData.userType) {
                    1 -> {
                        findViewById<ImageView>(R.id.userTypeicon).setImageResource(R.drawable.accounttypeicon1)
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.userTypeicon).setImageResource(R.drawable.accounttypeicon2)
                    }
                    else -> {
                        findViewById<ImageView>(R.id.userTypeicon).visibility = View.GONE
                    }
                }

                // The plate tag's text, icon and click target are set only when a short plate name
                // is present.
                if (headerData.plateShortName != null) {
                    findViewById<TextView>(R.id.tv_article_plate_tag).text =
                            headerData.plateShortName.toString()
                    findViewById<ImageView>(R.id.iv_article_plate_tag).loadUrl(headerData.plateIcon)
                    findViewById<LinearLayout>(R.id.ll_article_plate_tag).visible()
                    findViewById<LinearLayout>(R.id.ll_article_plate_tag).setOnClickListener {
                        UIHelper.gotoChildPlateActivity(
                                mContext,
                                headerData.pid,
                                headerData.plateType
                        )
                    }
                }

                // The ids tv_follow and tv_unfollow are expected in the article layout.
                initFollowView(
                    findViewById(R.id.tv_follow),
                    findViewById(R.id.tv_unfollow),
                    headerData
                )

                showArticleText(itemView, headerData)
            }
        }

        /**
         * Turns the WebView into the article renderer. It loads a fixed render page, and once that
         * page finishes, it injects the post HTML through displayActionHelper and then resizes and
         * re-anchors the surrounding layout.
         */
        private fun showArticleText(
            itemView: View, item: PostDetailB
        ) {
            // A WebView that already has a URL has been set up before. Returning here keeps
            // rebinds from reloading the page or replacing its client and bridge.
            if (itemView.findViewById<WebView>(R.id.webView).url?.isNotEmpty() == true) {
                return
            }

            with(itemView.findViewById<WebView>(R.id.webView)) {
                // The adapter's context must be a PostDetailActivity here, because the cast
                // registers a hook that destroys this WebView when the activity is destroyed.
                initWebView()
                (mContext as PostDetailActivity).onActivityDestroyListener = {
                    this.destroyWebView()
                }
            }

            itemView.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
                // The content is rendered only after the render page has loaded, since the helper
                // works inside that page. Null content is rendered as an empty string.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    //开始渲染
                    displayActionHelper?.renderHtml(item.content ?: "")

                    // Switching to WRAP_CONTENT lets the WebView grow to the height of the
                    // rendered content.
                    itemView.findViewById<WebView>(R.id.webView).layoutParams =
                            itemView.findViewById<WebView>(R.id.webView).layoutParams.apply {
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }

                    // Handler() binds to the looper of the calling thread, the main thread in a
                    // WebViewClient callback. After 100 ms it hides the placeholder and uses
                    // ConstraintSet clone, connect and applyTo to attach tv_hide_hint's top to the
                    // WebView's bottom with a 12dp margin.
                    Handler().postDelayed({
                        itemView.findViewById<View>(R.id.view_place_holder).gone()
                        val set = ConstraintSet()
                        set.clone(itemView.findViewById<ConstraintLayout>(R.id.cl_article_content))
                        set.connect(R.id.tv_hide_hint, ConstraintSet.TOP, R.id.webView, ConstraintSet.BOTTOM, mContext.dip2px(12f))
                        set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.cl_article_content))
                    }, 100)
                }

                // Returning true stops the WebView from navigating to any link, so it always stays
                // on the render page.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {

                    return true
                }
            }

            // The bridge is registered before loadUrl so the render page can call previewImage
            // under this name from its first load.
            itemView.findViewById<WebView>(R.id.webView).addJavascriptInterface(
                    ArticleAndroidNativeProxy(),
                    "RRJSBridge"
            )

            itemView.findViewById<WebView>(R.id.webView).loadUrl(WebStatics.getArticleRenderPage())

            displayActionHelper = ArticleDisplayActionHelper(itemView.findViewById(R.id.webView))
        }
    }

    /**
     * Sets the starting state and the click behaviour of a follow and unfollow pair. The follow
     * view is hidden and the unfollow view shown when the user already follows the author or is
     * the author, compared against UserCenter's current uid.
     */
    private fun initFollowView(
            tvPostFollow: TextView, tvPostUnFollow: TextView,
        item: PostDetailB,
    ) {
        tvPostFollow.setOnClickListener {
            // The views swap only after the server reports success. A failed request leaves them
            // unchanged.
            followUser(item.uid) {
                toastSuccess(mContext, "关注成功")
                tvPostFollow.gone()
                tvPostUnFollow.visible()

            }
        }
        tvPostUnFollow.setOnClickListener {
            unFollowUser(item.uid) {
                toastSuccess(mContext, "取消成功")
                tvPostUnFollow.gone()
                tvPostFollow.visible()
            }
        }
        if (item.currUserHasFollow || item.uid == UserCenter.getUserInfo()?.uid) {
            tvPostFollow.gone()
            tvPostUnFollow.visible()
        } else {
            tvPostFollow.visible()
            tvPostUnFollow.gone()
        }
    }

    /**
     * Sends the author's uid as a raw body field. The observer is built with the adapter's context
     * cast to BaseView, so that context must implement it. The success callback runs only from
     * onSucceed.
     */
    private fun followUser(uid: Int, onFollowSuccess: () -> Unit) {
        val body = RequestBodyHelper()
                .addRaw("uid", uid)
                .builder()
        RepositoryFactory
                .remote()
                .account()
                .followUser(
                        body
                )
                .subscribe(object : OnRequestObserver<BaseB>(mContext as BaseView) {
                    override fun onSucceed(result: BaseB?): Boolean {
                        onFollowSuccess.invoke()
                        return true
                    }
                })
    }

    /**
     * Mirrors followUser, but calls unfollowUser and runs the callback on success.
     */
    private fun unFollowUser(uid: Int, onFollowSuccess: () -> Unit) {
        val body = RequestBodyHelper()
                .addRaw("uid", uid)
                .builder()
        RepositoryFactory
                .remote()
                .account()
                .unfollowUser(
                        body
                )
                .subscribe(object : OnRequestObserver<BaseB>(mContext as BaseView) {
                    override fun onSucceed(result: BaseB?): Boolean {
                        onFollowSuccess.invoke()
                        return true
                    }
                })
    }

    inner class ArticleAndroidNativeProxy {

        /**
         * Expects a JSON object with an integer "index" and an array "urls" of strings. For
         * example, {"index":1,"urls":["a","b"]} opens the preview on "b". A missing key or a
         * non-object input throws during parsing. By WebView's rules this method runs on a WebView
         * background thread, not the main thread.
         */
        @JavascriptInterface
        fun previewImage(imageJson: String) {

            val imageJsonObject = JsonParser().parse(imageJson).asJsonObject

            val currentIndex = imageJsonObject.get("index").asInt

            val array = imageJsonObject.getAsJsonArray("urls")

            val urls = ArrayList<String>(array.size())

            array.forEach {
                urls.add(it.asString)
            }

            UIHelper.gotoImagePreviewActivity(
                mContext as Activity,
                urls,
                currentIndex
            )
        }
    }

    /**
     * Binds the short-post header: author, time, linked text, medals and plate tag. For posts that
     * are not news, it also shows one large image or a grid.
     */
    inner class PostHeaderHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        /**
         * One grid adapter per holder, reused on every bind. showImage swaps its data and its
         * click listener.
         */
        var contentImageAdapter = PostImageGridV2Adapter()

        /**
         * Starts as a 3-column grid with 6dp spacing. showImage later removes this decoration and
         * chooses the final column count.
         */
        init {
            with(itemView.findViewById<RecyclerView>(R.id.vml_picure)) {
                layoutManager = GridLayoutManager(itemView.context, 3)
                addItemDecoration(
                        ImaegGridDecoration(
                                3,
                                mContext.dip2px(6f),
                                false
                        )
                )
                adapter = contentImageAdapter
            }
        }

        fun onHeaderChange(itemView: View, item: PostDetailB) {
            with(itemView) {

                findViewById<ImageView>(R.id.iv_post_avatar).loadUrlByCircle(item.photoUrl)
                // Type 1 authors open the company page. All others open the user page.
                findViewById<ImageView>(R.id.iv_post_avatar).setOnClickListener {
                    if (item.userType == 1) {
                        UIHelper.gotoCompanyIndexActivity(mContext, item.uid)
                    } else {
                        UIHelper.gotoUserIndexActivity(mContext, item.uid)
                    }
                }
                findViewById<TextView>(R.id.tv_post_username).text = item.nickname
                findViewById<TextView>(R.id.tv_post_time).text =
                        item.createTime.second2AllFormat().toString()
                with(findViewById<TextView>(R.id.tv_post_content)) {
                    // The HTML content is converted to styled text, and linkByUrlWithSpan then
                    // makes the URLs inside it tappable.
                    linkByUrlWithSpan(item.content!!.fromHtmlPro())
                }
                findViewById<TextView>(R.id.tv_post_read_cnt).text =
                        "阅读" + item.contentStat?.readCnt


                // The medal fields come from the adapter's headerData. This is the same object
                // headerViewChange passes in as item, so the two sources agree.
                findViewById<ImageView>(R.id.iv_post_medal_img).loadUrl(headerData?.levelMedalLogo)
                findViewById<ImageView>(R.id.iv_post_medal_bg).loadUrl(headerData?.levelMedalLogoTail)
                findViewById<ImageView>(R.id.iv_post_medal_img).setOnClickListener {
                    UIHelper.gotoMyMedalActivity(mContext, headerData?.uid ?: 0)
                }
                findViewById<ImageView>(R.id.iv_post_medal_bg).setOnClickListener {
                    UIHelper.gotoMyMedalActivity(mContext, headerData?.uid ?: 0)
                }
                findViewById<TextView>(R.id.tv_post_medal_cnt).text =
                        headerData?.normalMedalCnt.toString()

                if (item.plateShortName != null) {
                    findViewById<TextView>(R.id.tv_post_plate_tag).text =
                            item.plateShortName.toString()
                    findViewById<ImageView>(R.id.iv_post_plate_tag).loadUrl(item.plateIcon)
                    findViewById<LinearLayout>(R.id.ll_post_plate_tag).visible()
                    findViewById<LinearLayout>(R.id.ll_post_plate_tag).setOnClickListener {
                        UIHelper.gotoChildPlateActivity(mContext, item.pid, item.plateType)
                    }
                }
                // News headers skip the image area entirely, whatever pictures the post has.
                if (!isNews) {
                    showImage(
                            item.bigPicUrlList,
                            item.picInfoList,
                            findViewById(R.id.fl_picture),
                            findViewById(R.id.vml_picure),
                            findViewById(R.id.iv_picture),
                            findViewById(R.id.tv_tag_long_image),
                            contentImageAdapter
                    )
                }

            }
        }

        /**
         * The number of entries in smallPicList picks the layout: none hides the area, one shows a
         * single large image, four uses a 2-column grid, and any other count uses a 3-column grid.
         * picList holds the full-size URLs and is passed to the preview along with the small URLs.
         */
        private fun showImage(
                picList: ArrayList<String>,
                smallPicList: ArrayList<ImageUrlB>,
                imageLayout: FrameLayout,
                imageGird: RecyclerView,
                bigImageView: ImageView,
                imageTag: TextView,
                imageAdapter: PostImageGridV2Adapter
        ) {
            if (smallPicList.size > 0) {
                if (smallPicList.size == 1) {
                    with(bigImageView) {

                        // Clearing the old drawable first keeps a reused view from briefly showing
                        // the previous post's image while the new one loads.
                        setImageDrawable(null)

                        imageLayout.visible()
                        imageGird.gone()
                        visible()
                        imageTag.gone()

                        val item = smallPicList[0]

                        // The stored width and height size the view before the image loads. The
                        // callback shows the GIF tag for GIF URLs, shows the other tag when the
                        // loader reports true, and otherwise leaves the tag hidden.
                        loadAutoUrl(item.url, item.width, item.height) {
                            if (item.url.isGifUrl()) {
                                imageTag.visible()
                                imageTag.text = "Gif"
                            } else if (it) {
                                imageTag.visible()
                                imageTag.text = "长图"
                            }
                        }

                        // A single image always opens the preview at index 0.
                        setOnClickListener {

                            val urls = ArrayList<String>()
                            smallPicList.forEach {
                                urls.add(it.url)
                            }

                            UIHelper.gotoImagePreviewActivityWithSmall(
                                mContext as Activity,
                                picList,
                                urls,
                                0
                            )
                        }
                    }

                } else {
                    imageLayout.visible()
                    bigImageView.gone()

                    with(imageGird) {
                        visible()
                        imageTag.gone()
                        // Drops the decoration of init or of the last bind before this layout adds its own.
                        while (itemDecorationCount > 0) removeItemDecorationAt(0)

                        // Four images get a 2-column grid narrower than the screen. For a 1080px
                        // screen at density 3: (1080 - 126) * 2 / 3 + 18 = 636 + 18 = 654px,
                        // computed in integer math.
                        if(smallPicList.size == 4){
                            val itemWidth = (mContext.getScreenWidth() - mContext.dip2px(42f))*2/3 + mContext.dip2px(6f)
                            setWidth(itemWidth)
                            addItemDecoration(
                                    ImaegGridDecoration(
                                            2,
                                            mContext.dip2px(6f),
                                            false
                                    )
                            )
                            layoutManager = GridLayoutManager(context, 2)
                        }else {
                            // Any other count above one restores full width, which undoes a
                            // narrower width left by an earlier four-image bind.
                            setViewLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            addItemDecoration(
                                   ImaegGridDecoration(
                                           3,
                                           mContext.dip2px(6f),
                                           false
                                   )
                            )
                            layoutManager = GridLayoutManager(context, 3)
                        }

                    }

                    // The listener is replaced on each bind, so a tap previews the current post's
                    // lists and opens at the tapped position.
                    imageAdapter.setDataToAdapter(smallPicList)
                    imageAdapter.onCLickListener = { v, position ->

                        val urls = ArrayList<String>()
                        smallPicList.forEach {
                            urls.add(it.url)
                        }

                        UIHelper.gotoImagePreviewActivityWithSmall(
                            mContext as Activity,
                            picList,
                            urls,
                            position
                        )
                    }
                }
            } else {
                // Posts with no pictures hide the whole picture frame.
                imageLayout.gone()
            }
        }
    }

    /**
     * Appends one row per related item, each preceded by a 0.5dp divider. An empty list adds
     * nothing.
     */
    private fun initRelatedReading(containerView: LinearLayout, relateList: List<RelatedReadingB>) {

        // More than one child means rows were already added. Returning here keeps repeated header
        // binds from appending the list again.
        if (containerView.childCount > 1) {
            return
        }

        relateList.forEach { item ->

            View(mContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.dip2px(0.5f)
                )

                setBackgroundColor(0xffdedede.toInt())
            }.also { containerView.addView(it) }

            // The row is inflated without a parent and then added to the container, which supplies
            // its layout params.
            val view = LayoutInflater.from(mContext).inflate(R.layout.list_home_list, null)

            view.findViewById<TextView>(R.id.tv_title).text = item.title

            // News rows add the read count after the plate name. Other rows show the plate name
            // only.
            if (isNews) {
                view.findViewById<TextView>(R.id.tv_read_cnt).text =
                        item.plateShortName.toString() + " " + item.contentStat!!.readCnt + "阅读"
            } else {
                view.findViewById<TextView>(R.id.tv_read_cnt).text =
                        item.plateShortName.toString()
            }

            // Video items show the first picture, if any, with a video tag. The title gets height 0 and
            // weight 1, so it takes the space left beside the image.
            if (item.videoStatus == 1) {

                // Video items show the image frame with a video tag. The image is the first
                // picture, or no URL when the list is empty.
                view.findViewById<FrameLayout>(R.id.fl_image).visible()
                view.findViewById<View>(R.id.view_video_image_tag).visible()
                view.findViewById<TextView>(R.id.tv_title).layoutParams =
                        (view.findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams).apply {
                            height = 0
                            weight = 1f
                        }

                view.findViewById<ImageView>(R.id.iv_image).loadUrl(item.picInfoList.firstOrNull()?.url)
            } else if (item.picInfoList.isNotEmpty()) {

                // For a row with pictures but no video, the title takes the space left beside the
                // first picture.
                view.findViewById<TextView>(R.id.tv_title).layoutParams =
                        (view.findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams).apply {
                            height = 0
                            weight = 1f
                        }

                view.findViewById<ImageView>(R.id.iv_image).loadUrl(item.picInfoList[0].url)
                view.findViewById<FrameLayout>(R.id.fl_image).visible()
            } else {

                // With no pictures, the title returns to wrap-content with no weight and the image
                // frame is hidden. This undoes any weighted layout from the other branches.
                view.findViewById<TextView>(R.id.tv_title).layoutParams =
                        (view.findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams).apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            weight = 0f
                        }

                view.findViewById<FrameLayout>(R.id.fl_image).gone()
            }

            // Opens the related post's detail screen, and treats isLongText equal to 1 as a long
            // article.
            view.setOnClickListener {
                UIHelper.gotoPostDetailActivity(
                    mContext,
                    item.cid,
                    item.plateType,
                    item.isLongText == 1
                )
            }

            containerView.addView(view)
        }
    }

    /**
     * Wires two independent toggles. The all/mine tabs set commentShowOwner to 0 or 1. The order
     * tabs persist 0 or 1 as the comment sort type. Each tap saves its value before calling
     * onSortTypeChange, so the callback sees the new setting. At the end, the order highlight is
     * restored from storage and the all tab is highlighted.
     */
    private fun initSortView(
            tvAllComment: TextView,
            tvMyComment: TextView,
            tvSortPositve: TextView,
            tvSortReverse: TextView
    ) {
        tvAllComment.setOnClickListener {
            changeCommentHeaderType(tvAllComment, tvMyComment)
            commentShowOwner = 0
            onSortTypeChange.invoke()
        }
        tvMyComment.setOnClickListener {
            changeCommentHeaderType(tvMyComment, tvAllComment)
            commentShowOwner = 1
            onSortTypeChange.invoke()
        }

        tvSortPositve.setOnClickListener {
            changeCommentHeaderType(tvSortPositve, tvSortReverse)
            RepositoryFactory.local().localMiscRepository().saveCommentSortType(0)
            onSortTypeChange.invoke()
        }

        tvSortReverse.setOnClickListener {
            changeCommentHeaderType(tvSortReverse, tvSortPositve)
            RepositoryFactory.local().localMiscRepository().saveCommentSortType(1)
            onSortTypeChange.invoke()
        }

        if (RepositoryFactory.local().localMiscRepository().commentSortType == 0) {
            changeCommentHeaderType(tvSortPositve, tvSortReverse)
        } else {
            changeCommentHeaderType(tvSortReverse, tvSortPositve)
        }
        changeCommentHeaderType(tvAllComment, tvMyComment)
    }

    /**
     * Selection is shown only by color and weight: the selected view is dark and bold, the other
     * grey and normal.
     */
    private fun changeCommentHeaderType(selectView: TextView, unSelectView: TextView) {
        selectView.setTextColor(0xff333333.toInt())
        unSelectView.setTextColor(0xff878787.toInt())

        selectView.setTypeface(null, Typeface.BOLD)
        unSelectView.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * The pid falls back to 0 when no header data is loaded yet. The poster uid is whatever the
     * last header bind recorded.
     */
    override fun getViewHolder(itemView: View?): BaseRecyclerViewHolder {
        return CommentItemViewHolder(
            itemView!!,
            headerData?.pid ?: 0,
            postMasterUid,
            onCommentLikeListener,
            plateType
        )
    }

    /**
     * The cast holds because getViewHolder creates only CommentItemViewHolder for item rows.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val commentHolder = holder as CommentItemViewHolder
        commentHolder.onItemChange(holder.itemView, item,position)
    }

    override fun getEmptyLayoutRes(): Int {
        return R.layout.layout_list_empty
    }

    override fun getErrorLayoutRes(): Int {
        return R.layout.layout_network_error
    }

    /**
     * The layout for each comment row, bound by CommentItemViewHolder.
     */
    override fun getItemLayoutRes(): Int {
        return R.layout.list_post_detail_item
    }
}
