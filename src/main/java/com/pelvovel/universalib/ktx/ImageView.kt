/*
 * Extension functions on ImageView that start Glide loads through GlideApp, each pairing one
 * source (URL string, File, resource id or decoded Bitmap) with a display treatment such as blur,
 * rounded corners, circle crop, centerCrop, fitCenter or no caching. Every function returns
 * without loading when the view's context is an Activity that is already destroyed. Most functions
 * add a fade-in transition from R.anim.fade_in, and each request ends with into(this), which
 * starts the load and binds it to the view. Input checks differ: some return on null or empty
 * URLs, some only on null, and some take non-null strings defaulting to "".
 */
package com.pelvovel.universalib.ktx

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.pelvovel.universalib.R
import com.pelvovel.universalib.glide.GlideRoundTransform
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 图片加载
 */
@Suppress("CheckResult")
fun ImageView.loadUrl(url: String?) {
    // Both null and "" stop here before any Glide call, so the view is left showing whatever it
    // had.
    if (url.isNullOrEmpty()) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    // Only a context that is itself an Activity is checked; any other context type goes straight
    // on to Glide.
    if (act is Activity && act.isDestroyed) {
        return
    }

    GlideApp.with(context)
        .load(url)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}

@Suppress("CheckResult")
fun ImageView.loadUrlWithBlur(url: String?) {
    if (url.isNullOrEmpty()) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    // BlurTransformation(25, 3) blurs with radius 25 after downsampling the image by a factor of
    // 3, which keeps the blur cheaper on large images.
    GlideApp.with(context)
        .load(url)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
        .into(this)
}


/**
 * 图片加载
 */
@Suppress("CheckResult")
fun ImageView.loadUrlAsBitmap(url: String?) {
    if (url.isNullOrEmpty()) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    // asBitmap makes Glide decode to a static Bitmap, so an animated source shows a single frame.
    GlideApp.with(context)
        .asBitmap()
        .load(url)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}

@Suppress("CheckResult")
fun ImageView.loadUrlAsBitmapByRound(url: String?, dp: Int) {
    if (url.isNullOrEmpty()) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    // With an explicit transform set, Glide does not add its own scale-type transformation when
    // into(this) runs.
    GlideApp.with(context)
        .asBitmap()
        .load(url)
        .apply(RequestOptions().transform(GlideRoundTransform(context, dp)))
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}


@Suppress("CheckResult")
fun ImageView.loadUrl(file: File, withAnim: Boolean = true) {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    // A File is non-null, so no input check is made; the empty RequestOptions adds no settings.
    val request = GlideApp.with(context)
        .load(file)
        .apply(RequestOptions())

    // The result of transition is discarded, so the fade takes effect only because Glide updates
    // the same request builder in place; the CheckResult suppression covers that discarded result.
    if (withAnim) {
        request.transition(GenericTransitionOptions.with(R.anim.fade_in))
    }
    request.into(this)
}


@Suppress("CheckResult")
fun ImageView.loadUrlByGlide(url: String?, useAnim: Boolean = true) {
    // Only null is rejected here; an empty string is still handed to Glide.
    if (url == null) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    val request =  GlideApp.with(context)
        .load(url)
        .apply(RequestOptions().centerCrop())

    if (useAnim) {
        request.transition(GenericTransitionOptions.with(R.anim.fade_in))
    }
    request.into(this)
}

/**
 * 加载 开机广告页图片 设置为fitCenter
 */
@Suppress("CheckResult")
fun ImageView.loadSplashUrlByGlide(url: String?, useAnim: Boolean = true) {
    if (url == null) return

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }

    val request =  GlideApp.with(context)
        .load(url)
        .apply(RequestOptions().fitCenter())

    if (useAnim) {
        request.transition(GenericTransitionOptions.with(R.anim.fade_in))
    }
    request.into(this)
}

@Suppress("CheckResult")
fun ImageView.loadUrlByRound(url: String = "") {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // The url cannot be null and is not checked for emptiness, so the default "" is passed
    // straight to Glide.
    GlideApp.with(context)
        .load(url)
        .apply(RequestOptions().transform(GlideRoundTransform(context)))
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}

/**
 * 圆角图片
 * @param dp 圆角弧度
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByRound(url: String? = "", dp: Int, placeHolder: Drawable? = null) {
    if (url == null) return
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    val options = RequestOptions().transform(GlideRoundTransform(context, dp))
    // placeholder changes options in place, so it must run before options is applied to the
    // request below.
    placeHolder?.also { options.placeholder(it) }

    GlideApp.with(context)
        .load(url)
        .apply(options)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}


@Suppress("CheckResult")
fun ImageView.loadToolByRound(url: String? = "", dp: Int, placeHolder: Drawable? = null) {
    if (url == null) return
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // These are the same steps as the loadUrlByRound overload that takes a nullable url, a radius
    // and a placeholder.
    val options = RequestOptions().transform(GlideRoundTransform(context, dp))
    placeHolder?.also { options.placeholder(it) }

    GlideApp.with(context)
        .load(url)
        .apply(options)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}
/**
 * 资源文件加载
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByRound(drawableRes: Int, dp: Int, placeHolder: Drawable? = null) {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    val options = RequestOptions().transform(GlideRoundTransform(context, dp))
    placeHolder?.also { options.placeholder(it) }

    // The resource id is handed to Glide, which decodes it, including vector drawables.
    GlideApp.with(context)
        .load(drawableRes)
        .apply(options)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}
/**
 * 圆角图片
 * @param dp 圆角弧度
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByRound(
    url: String = "", dp: Int,
    leftTop: Boolean,
    leftBottom: Boolean,
    rightTop: Boolean,
    rightBottom: Boolean,placeHolder: Drawable? = null) {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // The radius and all four corner flags are passed to GlideRoundTransform in the order dp,
    // leftTop, leftBottom, rightTop, rightBottom.
    val options = RequestOptions().transform(GlideRoundTransform(context, dp, leftTop, leftBottom, rightTop, rightBottom))
    placeHolder?.also { options.placeholder(it) }

    GlideApp.with(context)
        .load(url)
        .apply(options)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}
/**
 * 资源图片
 * @param dp 圆角弧度
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByRound(
    drawableRes: Int, dp: Int,
    leftTop: Boolean,
    leftBottom: Boolean,
    rightTop: Boolean,
    rightBottom: Boolean
) {

    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    val options = RequestOptions().transform(GlideRoundTransform(context, dp, leftTop, leftBottom, rightTop, rightBottom))

    // The resource is decoded here on the calling thread, before Glide runs;
    // BitmapFactory.decodeResource returns null when it cannot decode the resource, such as a
    // vector drawable.
    val bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)
    GlideApp.with(context)
        .load(bitmap)
        .apply(options)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}

/**
 * 圆形图片
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByCircle(url: String? = "", placeholder: Int = -1) {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // The null check comes after the Activity check; an empty string still proceeds to Glide.
    url?: return
    val request = GlideApp.with(context)
        .asBitmap()
        .load(url)
        .apply(RequestOptions().circleCrop())
        .transition(GenericTransitionOptions.with(R.anim.fade_in))

    // -1 marks "no placeholder": for example, passing a drawable id shows that drawable while the
    // load runs, and the default -1 skips this call.
    if (placeholder != -1) request.apply(RequestOptions().placeholder(placeholder))
    request.into(this)
}

/**
 * 圆形图片
 */
@Suppress("CheckResult")
fun ImageView.loadUrlByCircle(drawableRes: Int = 0, placeholder: Int = -1) {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // With the default drawableRes of 0, Glide is given resource id 0.
    val request = GlideApp.with(context)
        .asBitmap()
        .load(drawableRes)
        .apply(RequestOptions().circleCrop())
        .transition(GenericTransitionOptions.with(R.anim.fade_in))

    if (placeholder != -1) request.apply(RequestOptions().placeholder(placeholder))
    request.into(this)
}

/**
 * 不使用缓存加载图片
 */
@Suppress("CheckResult")
fun ImageView.loadUrlWithOutCache(url: String = "") {
    //销毁销毁的Activity里加载图片，预防glide crash
    val act = context
    if (act is Activity && act.isDestroyed) {
        return
    }
    // DiskCacheStrategy.NONE together with skipMemoryCache(true) bypasses both the disk and memory
    // caches, so every call fetches the url again.
    val option = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
    option.skipMemoryCache(true)
    GlideApp.with(context)
        .load(url)
        .apply(option)
        .transition(GenericTransitionOptions.with(R.anim.fade_in))
        .into(this)
}
