/*
 * Shows a swipeable pager of full-size images from the "image_list" extra, starting at
 * "image_index", with a position label; tapping an image closes the screen. The
 * "image_index_small" extra is read in two ways. As a list, it supplies per-position thumbnails
 * that load first. As true, it shows a delete button that finishes with Const.RESULT_DELETE_IMAGE.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.elnorio.app.Const
import com.elnorio.app.R
import com.elnorio.app.origin.view.BaseViewActivity
import com.pelvovel.universalib.interfaces.MyViewPagerChangeListener
import com.pelvovel.universalib.ktx.visible

/**
 * 图片预览：左右滑动查看，点击图片关闭
 *
 * extras：image_list 大图地址；image_index 初始位置；image_index_small 为缩略图地址列表（先显示缩略图），
 * 或为true表示可删除（删除后以Const.RESULT_DELETE_IMAGE返回）
 */
class ImagePreviewActivity : BaseViewActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_image_preview

    // 左右滑动切换图片，关闭侧滑返回
    override fun openSwipeClose(): Boolean = false

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        // A missing list gives an empty pager, whose label reads 1/0 for the default index.
        val imageList = intent.getStringArrayListExtra("image_list") ?: arrayListOf()
        // At most one of these two can apply: a list extra makes canDelete false, and a Boolean
        // extra makes smallList null.
        val smallList = intent.getSerializableExtra("image_index_small") as? ArrayList<*>
        val canDelete = intent.getSerializableExtra("image_index_small") as? Boolean ?: false
        val indexView = findViewById<TextView>(R.id.tv_index)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = imageList.size

            // Each page is the ImageView itself, so the object returned by instantiateItem is
            // matched by identity.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                val request = Glide.with(imageView).load(imageList[position])
                // A position beyond the thumbnail list, or a null entry, loads the full image with
                // no thumbnail.
                val small = smallList?.getOrNull(position)
                if (small != null) {
                    request.thumbnail(Glide.with(imageView).load(small))
                }
                request.into(imageView)
                imageView.setOnClickListener { finish() }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        viewPager.addOnPageChangeListener(object : MyViewPagerChangeListener() {
            override fun onPageSelected(position: Int) {
                // The label is 1-based: position 0 of 5 images reads 1/5.
                indexView.text = "${position + 1}/${imageList.size}"
            }
        })
        val index = intent.getIntExtra("image_index", 0)
        // The label is set here from the requested starting index, before any page change is
        // reported; the index is not checked against the list size.
        indexView.text = "${index + 1}/${imageList.size}"
        viewPager.currentItem = index

        if (canDelete) {
            findViewById<ImageView>(R.id.iv_delete).apply {
                visible()
                setOnClickListener {
                    // The result carries only this code and no intent data.
                    setResult(Const.RESULT_DELETE_IMAGE)
                    finish()
                }
            }
        }
    }
}
