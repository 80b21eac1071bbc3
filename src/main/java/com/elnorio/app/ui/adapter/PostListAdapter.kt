/*
 * Shows a mixed feed in a footer-capable RecyclerView, where each advertisement item becomes an ad
 * row and every other item becomes either a post card or a news row, depending on the adapter's
 * constructor type. The call chain runs getViewType, then getItemLayoutRes and getViewHolder, and
 * finally itemViewChange, which casts the item and calls the matching holder's onItemChange. Post
 * cards show the author, medals, tags, rich text, a single image or image grid, like and share
 * controls. News rows show a title, a thumbnail and an optional recommended-user card with a
 * follow button. Like and follow requests change the bound item objects in place, but only after
 * the remote call succeeds, so later rebinds show the new state.
 */
package com.elnorio.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.list.BaseRecyclerWithFooterAdapter
import com.elnorio.app.origin.vml.ImaegGridDecoration
import com.elnorio.app.ui.dialog.SharePostDialog
import com.elnorio.app.utils.AnimHelper
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.BShareCenter
import com.elnorio.app.utils.LinkMovementClickMethod
import com.elnorio.app.utils.UIHelper
import com.elnorio.app.utils.WebStatics
import com.pelvovel.repository.bean.base.PostListItemB
import com.pelvovel.repository.bean.bean.ImageUrlB
import com.pelvovel.repository.bean.response.PostItemB
import com.pelvovel.repository.bean.response.PostListB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.BaseClickSpan
import com.pelvovel.universalib.ktx.copyContent
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.fromHtmlPro
import com.pelvovel.universalib.ktx.getScreenWidth
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.invisible
import com.pelvovel.universalib.ktx.isGifUrl
import com.pelvovel.universalib.ktx.loadAutoUrl
import com.pelvovel.universalib.ktx.loadUrl
import com.pelvovel.universalib.ktx.loadUrlByCircle
import com.pelvovel.universalib.ktx.loadUrlByRound
import com.pelvovel.universalib.ktx.second2AllFormat
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.setViewLayoutParams
import com.pelvovel.universalib.ktx.setWidth
import com.pelvovel.universalib.ktx.toastSuccess
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.standard.BaseB

/**
 * type is the view type used for every item that is not an advertisement, so one adapter shows
 * either post cards or news rows alongside ads, never both.
 */
open class PostListAdapter(context: Context, val type: Int = TYPE_NORMAL_POST) : BaseRecyclerWithFooterAdapter<Any, PostListItemB>(context) {
    /**
     * Each PostItemViewHolder receives this value when it is created, so changing it later only
     * affects holders created afterwards.
     */
    var showTopTag: Boolean = true
    /**
     * Advertisement items always map to TYPE_ADS and everything else maps to the adapter-wide
     * type. For example, with type = TYPE_NORMAL_NEWS a PostItemB at any position yields 7.
     */
    override fun getViewType(position: Int): Int {
        return if (getItem(position) is PostListB.AdvertisementListBean) TYPE_ADS else type
    }

    /**
     * Any view type other than 6 or 7, including TYPE_ADS (8), falls through to the ad layout.
     */
    override fun getItemLayoutRes(viewType: Int): Int {
        return when (viewType) {
            TYPE_NORMAL_POST-> R.layout.list_post_list
            TYPE_NORMAL_NEWS -> R.layout.list_home_list
            else -> R.layout.list_post_ad
        }
    }

    override fun getItemLayoutRes(): Int {
        return 0
    }

    /**
     * This uses the same fallback as getItemLayoutRes, so layouts and holders stay paired. The
     * inflated view must be non-null because of the forced unwrap.
     */
    override fun getViewHolder(itemView: View?, viewType: Int): BaseRecyclerViewHolder {
        return when (viewType) {
            TYPE_NORMAL_POST-> PostItemViewHolder(itemView!!, showTopTag)
            TYPE_NORMAL_NEWS -> NewsItemViewHolder(itemView!!)
            else -> AdsItemViewHolder(itemView!!)
        }
    }

    /**
     * The casts rely on getViewType having already paired items with holders: post and news
     * holders expect a PostItemB and ad holders expect an AdvertisementListBean, and any other
     * item class throws ClassCastException here.
     */
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is PostItemViewHolder ->
                holder.onItemChange(item as PostItemB, position)
            is NewsItemViewHolder ->
                holder.onItemChange(item as PostItemB, position)
            is AdsItemViewHolder ->
                holder.onItemChange(item as PostListB.AdvertisementListBean, position)

        }
    }

    /**
     * Declared inner so the click handler can reach the adapter's mContext.
     */
    inner class AdsItemViewHolder(itemView: View):BaseRecyclerViewHolder(itemView){
        fun onItemChange(item: PostListB.AdvertisementListBean, position: Int){
            itemView.findViewById<TextView>(R.id.tv_ad_title).text = item.title
            itemView.findViewById<ImageView>(R.id.iv_ad_image).loadUrlByRound(item.picUrl, 4)
            itemView.findViewById<TextView>(R.id.tv_ad_name).text = item.businessName
            // The safe calls let the layout omit sinceImg or tv_time, because findViewById then
            // returns null and the block is skipped.
            itemView.findViewById<ImageView>(R.id.sinceImg)?.apply {
                loadUrlByCircle(item.headPortrait)
            }
            itemView.findViewById<TextView>(R.id.tv_time)?.apply {
                val time = item.updateTime.second2AllFormat()
                itemView.findViewById<TextView>(R.id.tv_time).text = "$time"

            }
            // A tap anywhere on the row hands linkUrl to AppLinkHelper, and a null link is passed
            // as an empty string.
            itemView.setOnClickListener {
                AppLinkHelper.instance.receiveAppLink(mContext, item.linkUrl ?: "")
            }
        }
    }

    /**
     * Nested rather than inner, so the holder takes its Context from the view and the top-tag flag
     * from its constructor instead of from the adapter.
     */
    class PostItemViewHolder(view: View, val showTopTag: Boolean = true):BaseRecyclerViewHolder(view){

        /**
         * One image-grid adapter is kept per holder and attached once in init. Every bind replaces
         * its data through showImage.
         */
        var contentImageAdapter: PostImageGridV2Adapter = PostImageGridV2Adapter()
        val mContext: Context
        /**
         * The grid starts with three columns, and its 6dp spacing decoration is added only here,
         * so recycled binds never stack extra spacing. showImage may swap the layout manager on
         * each bind.
         */
        init {
            mContext = view.getContext()
            val mRecyclerView = itemView.findViewById<RecyclerView>(R.id.vml_picure)
            mRecyclerView.layoutManager = GridLayoutManager(view.getContext(), 3)
            mRecyclerView.addItemDecoration(ImaegGridDecoration(3, mContext.dip2px(6f), false))
            mRecyclerView.adapter = contentImageAdapter
        }
        /**
         * isTopic switches how the text and tag are rendered. When false, the text ends with a
         * colored suffix; when true, it starts with a clickable plate hashtag and the tag strip
         * shows a fixed label. The adapter always calls this with the default, false.
         */
        fun onItemChange(item: PostItemB, position: Int, isTopic: Boolean = false){

            itemView.findViewById<ImageView>(R.id.iv_avatar).loadUrlByCircle(item.photoUrl)
            // userType 1 opens the company page and every other value opens the user page, both
            // using uid.
            itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
                if (item.userType==1){
                    UIHelper.gotoCompanyIndexActivity(mContext, item.uid)
                }else{
                    UIHelper.gotoUserIndexActivity(mContext, item.uid)
                }
            }
            // Visibility is reset to VISIBLE before the when, because a recycled row may still be
            // GONE from a previous item whose userType was neither 1 nor 2.
            itemView.findViewById<ImageView>(R.id.accountType).visibility=View.VISIBLE
            when(item.userType){
                1->{
                    itemView.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon1)
                }
                2->{
                    itemView.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon2)
                }
                else->{
                    itemView.findViewById<ImageView>(R.id.accountType).visibility=View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.tv_username).text = item.nickname
            itemView.findViewById<ImageView>(R.id.iv_medal_img).loadUrl(item.levelMedalLogo)
            itemView.findViewById<ImageView>(R.id.iv_medal_bg).loadUrl(item.levelMedalLogoTail)
            itemView.findViewById<ImageView>(R.id.iv_medal_img).setOnClickListener {
                UIHelper.gotoMyMedalActivity(mContext, item.uid)
            }
            itemView.findViewById<ImageView>(R.id.iv_medal_bg).setOnClickListener {
                UIHelper.gotoMyMedalActivity(mContext, item.uid)
            }
            itemView.findViewById<ImageView>(R.id.iv_tag).loadUrl(item.plateIcon)
            itemView.findViewById<TextView>(R.id.tv_medal_cnt).text = item.normalMedalCnt
            item.createTime.second2AllFormat()
            itemView.findViewById<TextView>(R.id.tv_time).text = item.plateUserType
            // The top tag appears only when the item is marked top (isTop == 1) and the holder's
            // showTopTag flag is set.
            if (item.isTop == 1 && showTopTag){
                var tval = itemView.findViewById<TextView>(R.id.tv_post_top_tag)
                tval.visible()
            }else{
                var tval = itemView.findViewById<TextView>(R.id.tv_post_top_tag)
                tval.gone()
            }
            if(item.videoStatus == 1){
                var tval = itemView.findViewById<TextView>(R.id.tv_post_video_tag)
                tval.visible()
            }else{
                var tval = itemView.findViewById<TextView>(R.id.tv_post_video_tag)
                tval.gone()
            }
            // Long-text posts (isLongText == 1) show their title and all others show their
            // content, which must be non-null because of the forced unwrap. In this mode the text
            // carries no clickable span, so a tap reaches the row listener that opens the post.
            if (!isTopic){
                val text = if (item.isLongText == 1) item.title else item.content
                val name = text!!.fromHtmlPro()
                val txt = SpannableStringBuilder()
                txt.append(name)
                txt.append("...")
                val stringB = SpannableString("查看全文")
                // The color span runs from index 0 to 4, which is exactly the length of the
                // four-character suffix string. The value passed is an opaque ARGB color int.
                stringB.setSpan(ForegroundColorSpan(0xff365dff.toInt()), 0, 4, 0)
                txt.append(stringB)
                itemView.findViewById<TextView>(R.id.tv_content).text = txt
            }else{
                val txt = SpannableStringBuilder()
                val stringA = "#${item.plateShortName}#"
                val stringB = SpannableString(stringA)
                // The hashtag is wrapped as "#name#" and made clickable across its whole length.
                // Flag 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE. Tapping it opens the child plate
                // page for long-text items and the topic detail page otherwise, using pid and
                // plateType.
                stringB.setSpan(object : BaseClickSpan(0xff365dff.toInt()) {
                    override fun onClick(widget: View) {
                        if (item.isLongText == 1) {
                            UIHelper.gotoChildPlateActivity(itemView.context, item.pid, item.plateType)
                        } else {
                            UIHelper.gotoTopicDetailActivity(itemView.context, item.pid, item.plateType)
                        }
                    }
                }, 0, stringA.length, 33)

                txt.append(stringB)

                val text = if (item.isLongText == 1) item.title else item.content
                txt.append(text!!.fromHtmlPro())
                itemView.findViewById<TextView>(R.id.tv_content).text = txt
                // Without a link-style movement method, the clickable span would never receive
                // taps.
                itemView.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementClickMethod.getInstance()
            }

            // A null or empty plate name hides the tag strip with invisible, which keeps its space
            // in the layout. It also swaps in a no-op listener so a recycled row cannot keep the
            // previous item's navigation.
            if (item.plateShortName == null || item.plateShortName == "") {
                val tval = itemView.findViewById<LinearLayout>(R.id.ll_tag)
                tval.invisible()
                itemView.findViewById<TextView>(R.id.tv_tag).setOnClickListener { }
            } else {
                val tval = itemView.findViewById<LinearLayout>(R.id.ll_tag)
                tval.visible()
                // Topic mode shows a fixed label that opens the topic list. Otherwise the plate
                // name is shown, using the same long-text branch as the hashtag span.
                if (isTopic) {
                    itemView.findViewById<TextView>(R.id.tv_tag).text = "话题"
                    itemView.findViewById<TextView>(R.id.tv_tag).setOnClickListener {
                       UIHelper.gotoMoreTopicActivity(itemView.context)
                    }
                }else{
                    itemView.findViewById<TextView>(R.id.tv_tag).text = item.plateShortName
                    itemView.findViewById<TextView>(R.id.tv_tag).setOnClickListener {
                        if (item.isLongText==1){
                            UIHelper.gotoChildPlateActivity(itemView.context, item.pid, item.plateType)
                        }else{
                            UIHelper.gotoTopicDetailActivity(itemView.context, item.pid, item.plateType)
                        }
                    }
                }

            }
            // Because of the safe call, a null contentStat sets null text here. The like
            // container's activated state mirrors whether the current user has already liked the
            // post.
            itemView.findViewById<TextView>(R.id.tv_like)
                .text = item.contentStat?.getLikeCntStr()
            itemView.findViewById<LinearLayout>(R.id.ll_like)
                .isActivated = item.currUserHasGood

            // Both branches produce the same digits, for example 0 gives "0" and 12 gives "12".
            // This line requires contentStat to be non-null.
            itemView.findViewById<TextView>(R.id.tv_comment)
                .text = "${if (item.contentStat!!.replyCnt == 0) "0" else item.contentStat!!.replyCnt}"
            // The small-picture list decides the layout, while the big-picture list is only handed
            // to the preview screen.
            val bigList = item.bigPicUrlList
            val smallList = item.picInfoList
            val imageLayout = itemView.findViewById<FrameLayout>(R.id.fl_picture)
            val imageGird = itemView.findViewById<RecyclerView>(R.id.vml_picure)
            val bigImageView = itemView.findViewById<ImageView>(R.id.iv_picture)
            val imageTag = itemView.findViewById<TextView>(R.id.tv_tag_long_image)
            showImage(bigList, smallList, imageLayout,imageGird,bigImageView,imageTag, contentImageAdapter)
            // The like and share frames each get their own listener, and the whole card opens the
            // post detail page with the long-text flag.
            itemView.findViewById<FrameLayout>(R.id.fl_like).setOnClickListener {
                likePost(itemView, item)
            }
            itemView.findViewById<FrameLayout>(R.id.fl_share).setOnClickListener {
                showShareDialog(item)
            }
            itemView.setOnClickListenerPro {
                UIHelper.gotoPostDetailActivity(mContext, item.cid, item.plateType, item.isLongText == 1)
            }
        }
        /**
         * Both lists are capped to their first nine entries by copying a subList, and the capped
         * small list then picks the layout. With no images the frame is hidden. One image is shown
         * large, four use a narrowed two-column grid, and any other count from 2 to 9 uses a
         * full-width three-column grid; for example, 12 small pictures become 9 shown in three
         * columns.
         */
        private fun showImage(picList: ArrayList<String>, smallPicList: ArrayList<ImageUrlB>, imageLayout: FrameLayout,
                              imageGird: RecyclerView,
                              bigImageView: ImageView,
                              imageTag: TextView,
                              imageAdapter: PostImageGridV2Adapter){
            val showPicList = if (picList.size > 9) {
                ArrayList(picList.subList(0, 9))
            } else {
                picList
            }
            val showSmallPicList = if (smallPicList.size > 9) {
                ArrayList(smallPicList.subList(0, 9))
            } else {
                smallPicList
            }
            if (showSmallPicList.size > 0) {
                if (showSmallPicList.size==1){
                    // Clearing the drawable first stops the previous row's picture from showing
                    // while the new one loads. The tag starts hidden and is only revealed from the
                    // load callback.
                    bigImageView.setImageDrawable(null)
                    imageLayout.visible()
                    imageGird.gone()
                    bigImageView.visible()
                    imageTag.gone()
                    val b = showSmallPicList[0]
                    val width = b.width
                    val height = b.height
                    // The callback reports whether the loaded image counts as long. A GIF URL
                    // takes precedence, so a long GIF is labeled as a GIF.
                    bigImageView.loadAutoUrl(b.url, width, height){
                        isLongImage ->
                        if (b.url.isGifUrl()){
                            imageTag.visible()
                            imageTag.text = "Gif"
                        }else if (isLongImage){
                            imageTag.visible()
                            imageTag.text = "长图"
                        }
                    }
                    // The preview opens at index 0 with the capped big list and the small-picture
                    // URLs.
                    bigImageView.setOnClickListener {
                        UIHelper.gotoImagePreviewActivityWithSmall(mContext as Activity, showPicList,
                            ArrayList(showSmallPicList.map {
                                it.url
                            }),
                            0
                        )
                    }
                }else{
                    imageLayout.visible()
                    bigImageView.gone()
                    imageGird.visible()
                    imageTag.gone()
                    // Four images use two columns over two thirds of the usable width plus one
                    // gap. For example, on a 1080px screen at density 3, 42dp is 126px and 6dp is
                    // 18px, so (1080 - 126) * 2 / 3 + 18 = 654px, using integer division.
                    if (showSmallPicList.size == 4) {
                        imageGird.setWidth(
                            (mContext.getScreenWidth() - mContext.dip2px(42f)) * 2 / 3 + mContext.dip2px(6f)
                        )
                        imageGird.layoutManager =
                            GridLayoutManager(imageGird.context, 2)
                    } else {
                        // Resetting to MATCH_PARENT undoes the narrowed width left by a recycled
                        // four-image row.
                        imageGird.setViewLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        imageGird.layoutManager =
                            GridLayoutManager(imageGird.context, 3)
                    }
                    // The data and click listener are replaced on every bind, so the lambda
                    // captures this item's lists. The tapped grid position becomes the preview's
                    // starting index.
                    imageAdapter.setDataToAdapter(showSmallPicList)
                    imageAdapter.onCLickListener = { view, position ->
                        UIHelper.gotoImagePreviewActivityWithSmall(mContext as Activity, showPicList,
                            ArrayList(showSmallPicList.map {
                                it.url
                            }),
                            position
                        )
                    }

                }
            } else {
                imageLayout.gone()
            }
        }
        /**
         * The share URL is built from the long-text flag, cid, pid and plateType. The Telegram
         * action uses the dialog's own context, which must be non-null when tapped, and copying
         * the link shows a toast only from the copy callback.
         */
        private fun showShareDialog(item: PostItemB) {
            val shareUrl =
                WebStatics.getSharePost(item.isLongText == 1, item.cid, item.pid, item.plateType)
            val commonBottomDialog = SharePostDialog.newInstance()
            commonBottomDialog.onTelegramClick = {
                BShareCenter.shareTelegram(commonBottomDialog.context!!, shareUrl)
            }
            commonBottomDialog.onCopyLinkClick = {
                mContext.copyContent(shareUrl) {
                    commonBottomDialog.toastSuccess(mContext, "已复制至剪贴板")
                }
            }
            commonBottomDialog.show(mContext)
        }
        /**
         * s is the toggled like state, sent as status "1" to like and "0" to unlike. The item is
         * changed only in onSucceed, so a failed request leaves the count and state as they were.
         * For example, likeCnt 5 with no current like becomes 6 after success, and the change is
         * written to the item so later rebinds show it.
         */
        fun likePost(itemView: View, item: PostItemB) {
            val s = !item.currUserHasGood
            RepositoryFactory.remote().post()
                .likePost(RequestBodyHelper().addRaw("cid", item.cid).addRaw("status", if (s) "1" else "0").builder())
                .subscribe(object : OnRequestObserver<BaseB>() {
                    override fun onSucceed(result: BaseB?): Boolean {
                        item.currUserHasGood = s
                        item.contentStat!!.likeCnt = if (s) item.contentStat!!.likeCnt + 1 else item.contentStat!!.likeCnt - 1
                        itemView.findViewById<TextView>(R.id.tv_like)
                            .text = item.contentStat!!.getLikeCntStr()
                        AnimHelper.startGoodAnim(itemView.findViewById<LinearLayout>(R.id.ll_like), itemView.findViewById<ImageView>(R.id.iv_like), s)
                        itemView.findViewById<LinearLayout>(R.id.ll_like)
                            .isActivated = false
                        return true
                    }
                })
        }
    }
    /**
     * Declared inner so it can use the adapter's mContext and call notifyDataSetChanged after a
     * follow request.
     */
    inner class NewsItemViewHolder(itemView: View):BaseRecyclerViewHolder(itemView){

        fun onItemChange(item: PostItemB, position: Int){

            itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            itemView.findViewById<TextView>(R.id.tv_read_cnt).text = "${item.plateShortName}"
            if (item.isTop == 1){
                var tval = itemView.findViewById<TextView>(R.id.tv_top_tag)
                tval.visible()
            }else{
                var tval = itemView.findViewById<TextView>(R.id.tv_top_tag)
                tval.gone()
            }
            // Video posts take their thumbnail from the first cover URL, so videoCoverUrlList must
            // be non-empty here. Other posts use the first picture, or collapse the image when
            // there is none.
            if(item.videoStatus == 1){
                var tval = itemView.findViewById<View>(R.id.view_video_image_tag)
                tval.visible()
                var tval2 = itemView.findViewById<TextView>(R.id.tv_video_tag)
                tval2.visible()
                showImage(item.videoCoverUrlList[0])
            }else{
                var tval = itemView.findViewById<View>(R.id.view_video_image_tag)
                tval.gone()
                var tval1 = itemView.findViewById<TextView>(R.id.tv_video_tag)
                tval1.gone()
                if (item.picInfoList.isNotEmpty()){
                    showImage(item.picInfoList[0].url)
                }else{
                    showImage(null)
                }

            }
            itemView.setOnClickListener {
                UIHelper.gotoPostDetailActivity(mContext, item.cid, item.plateType, item.isLongText == 1)
            }
            // The card is hidden first and shown again only when recommendUser is non-null, so
            // recycled rows never keep a previous item's card. Inside run, this refers to the
            // recommended user, including inside the click lambdas.
            itemView.findViewById<FrameLayout>(R.id.recUserLayout).visibility = View.GONE
            item.recommendUser?.run {
                itemView.findViewById<FrameLayout>(R.id.recUserLayout).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.recUserAvatar).loadUrlByCircle(this.photoUrl)
                itemView.findViewById<TextView>(R.id.userNameText).setText(this.nickname)
                itemView.findViewById<TextView>(R.id.userDescText).setText(this.intro)
                // As in the post card, visibility is reset before the when, because a previous
                // bind may have hidden the badge.
                itemView.findViewById<ImageView>(R.id.accountType).visibility=View.VISIBLE
                when(this.type){
                    1->{
                        itemView.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon1)
                    }
                    2->{
                        itemView.findViewById<ImageView>(R.id.accountType).setImageResource(R.drawable.accounttypeicon2)
                    }
                    else->{
                        itemView.findViewById<ImageView>(R.id.accountType).visibility=View.GONE
                    }
                }
                // isFan == 1 shows the followed style with a disabled background and gray text.
                // Any other value shows the follow style with white text.
                if (this.isFan==1){
                    itemView.findViewById<TextView>(R.id.attentionButton).setBackgroundResource(R.drawable.shape_attention_btbg_disable)
                    itemView.findViewById<TextView>(R.id.attentionButton).setText("已关注")
                itemView.findViewById<TextView>(R.id.attentionButton).setTextColor(0xff878787.toInt())
                }else{
                    itemView.findViewById<TextView>(R.id.attentionButton).setBackgroundResource(R.drawable.shape_attention_btbg_enable)
                    itemView.findViewById<TextView>(R.id.attentionButton).setText("+ 关注")
                itemView.findViewById<TextView>(R.id.attentionButton).setTextColor(0xffffffff.toInt())
                }
                itemView.findViewById<TextView>(R.id.attentionButton).setOnClickListener {
                    // Only isFan == 1 sends an unfollow; any other value sends a follow.
                    followUser(it,this,this.isFan!=1)
                }
                itemView.findViewById<FrameLayout>(R.id.recUserLayout).setOnClickListener {
                    // The recommended user's uid is converted with toInt before opening their
                    // page.
                    UIHelper.gotoUserIndexActivity(it.context,this.uid.toInt())
                }
            }
        }

        /**
         * With an image, the title gets height 0 and weight 1 so it shares the row with the image
         * frame. Without one, the title wraps its content with weight 0 and the frame is gone. The
         * title's parent must be a LinearLayout for the layout-params cast to succeed.
         */
        private fun showImage(imageUrl: String?){
            if (imageUrl != null){
                val tv = itemView.findViewById<TextView>(R.id.tv_title)
                (itemView.findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams).run {
                    height = 0
                    weight = 1f
                    tv.layoutParams = this
                }
                val imageView = itemView.findViewById<ImageView>(R.id.iv_image)
                imageView.loadUrl(imageUrl)
                val tval = itemView.findViewById<FrameLayout>(R.id.fl_image)
                tval.visible()
            }else{
                val fb = itemView.findViewById<TextView>(R.id.tv_title)
                (itemView.findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams).run {
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 0f
                    fb.layoutParams = this
                }
                val tval = itemView.findViewById<FrameLayout>(R.id.fl_image)
                tval.gone()
            }

        }
        /**
         * isFollow picks the follow or unfollow endpoint, and both send only uid. On success the
         * toast uses the view's context, isFan is set to 1 or 0 on the shared data object, and the
         * whole adapter is rebound so the button restyles. A failed request leaves isFan
         * unchanged.
         */
        fun followUser( view:View,data: PostListB.UserAttentionsListVo, isFollow:Boolean) {
            val body = RequestBodyHelper().addRaw("uid", data.uid)
            val api = if (isFollow)
                RepositoryFactory.remote().account().followUser(body.builder())
            else RepositoryFactory.remote().account().unfollowUser(body.builder())
            api.subscribe(object : OnRequestObserver<BaseB>() {
                override fun onSucceed(result: BaseB?): Boolean {
                    this.toastSuccess(view.context, if (isFollow) "关注成功" else "取消关注成功")
                    data.isFan = if (isFollow) 1 else 0
                    notifyDataSetChanged()
                    return true
                }
            })
        }
    }


    /**
     * TYPE_NORMAL_POST and TYPE_NORMAL_NEWS are the values meant for the constructor's type.
     * getViewType assigns TYPE_ADS to advertisement items.
     */
    companion object {
        const val TYPE_NORMAL_POST = 6
        const val TYPE_NORMAL_NEWS = 7
        const val TYPE_ADS = 8
    }
}
