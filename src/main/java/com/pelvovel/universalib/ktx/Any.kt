/*
 * Gives any object helpers for toasts, a time-gated click handler, JSON output and a guard against
 * nested runs, and gives ImageView helpers that load a URL through Glide with rounded corners and
 * size the view to the image's shape. Each loader takes the passed dimensions, or the downloaded
 * bitmap's own when either is 0. It hands them to shapeBody to set layout params, then shows the
 * bitmap with a fade-in. clickTime and isWorking are top-level state, so every caller of
 * doubleClick or readyToWork shares them.
 */
package com.pelvovel.universalib.ktx

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.GsonBuilder
import com.pelvovel.universalib.OriginAppData
import com.pelvovel.universalib.R
import com.pelvovel.universalib.glide.GlideRoundTransform

/**
 * Millisecond time of the last click handled as a first click; starting at 0 sends the first
 * doubleClick call into the firstClick branch.
 */
private var clickTime: Long = 0L

@Deprecated("推荐使用 toast(Context,CharSequence) 方法")
fun Any.toast(message: CharSequence) = toast(null, message)

/**
 * message长度超过30时toast长显示，否则短显示
 * context为空时将自动获取全局 applicationContext
 */
fun Any.toast(context: Context?, message: CharSequence) {
    // Longer than 30 characters means LENGTH_LONG: a 31-character message shows long, a
    // 30-character one short.
    showToast(context ?: OriginAppData.context, message, if (message.length > 30) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}

private fun showToast(context: Context, message: CharSequence, duration: Int) =
    Toast.makeText(context, message, duration).show()

/**
 * 多次点击回调
 * 在[delay]时间内执行了[doubleClick]就会触发[doubleClick]参数
 * @param firstClick 第一次点击回调
 * @param doubleClick 时间间隔[delay]内进行点击回调
 * @param delay 判断多次点击的间隔延时
 */
fun Any.doubleClick(
    firstClick: () -> Unit = {},
    doubleClick: () -> Unit,
    delay: Long = 2000L
) {
    // Only a first click updates clickTime, so every click within delay of it fires doubleClick.
    // With delay 2000 and a first click at 10000, clicks at 11500 and 11900 both fire doubleClick,
    // and a click at 12500 counts as a first click again.
    if (System.currentTimeMillis() - clickTime > delay) {
        firstClick()
        clickTime = System.currentTimeMillis()
    } else {
        doubleClick()
    }
}


/**
 * Builds a new Gson on each call; with HTML escaping off, characters such as < > & stay literal in
 * the JSON.
 */
fun Any.toJson(): String = GsonBuilder().disableHtmlEscaping().create().toJson(this)

/**
 * These three variants currently behave exactly like toast(context, message).
 */
fun Any.toastNormal(context: Context?, message: CharSequence) = toast(context, message)

fun Any.toastSuccess(context: Context?, message: CharSequence) = toast(context, message)

fun Any.toastFail(context: Context?, message: CharSequence) = toast(context, message)

fun ImageView.loadAutoUrl(
    url: String,
    width: Int = 0,
    height: Int = 0,
    fn: (Boolean) -> Unit = {}
) {
    // Stops before any Glide call, because Glide rejects requests for an Activity that is already
    // destroyed.
    if (context is Activity && (context as Activity).isDestroyed) return
    var sampleWidth = width
    var sampleHeight = height
    // A zero in either dimension means the size is unknown, so the bitmap must be downloaded
    // before layout and fn can run.
    if (sampleHeight == 0 || sampleWidth == 0) {
        // The first request fetches the bitmap with a corner radius of 6; a second request then
        // shows that bitmap in this view with the fade-in.
        Glide.with(context)
            .asBitmap()
            .apply(RequestOptions().transform(GlideRoundTransform(context, 6)))
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 尺寸未知时使用图片实际尺寸
                    sampleHeight = resource.height
                    // The captured vars are reassigned inside the callback, so shapeBody and fn
                    // receive the real pixel size.
                    sampleWidth = resource.width
                    shapeBody(sampleWidth, sampleHeight)
                    Glide.with(context)
                        .load(resource)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(this@loadAutoUrl)
                    // fn gets true when the image is at least three times as tall as it is wide:
                    // 300x900 gives 900 >= 900, so true. In this branch it fires only after the
                    // download.
                    fn(sampleHeight >= sampleWidth * 3)
                }
            })
    } else {
        // With known dimensions, fn and the view resizing happen right away, before the image has
        // loaded.
        fn(sampleHeight >= sampleWidth * 3)
        shapeBody(sampleWidth, sampleHeight)
        Glide.with(context)
            .asBitmap()
            .apply(RequestOptions().transform(GlideRoundTransform(context, 6)))
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Glide.with(context)
                        .load(resource)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(this@loadAutoUrl)
                }
            })
    }
}

fun ImageView.loadAutoUrlWithoutCompress(
    url: String,
    width: Int,
    height: Int,
    rounded: Int = 0,
    fn: (Boolean) -> Unit = {}
) {
    if (context is Activity && (context as Activity).isDestroyed) return
    var sampleWidth = width
    var sampleHeight = height
    val sampleRound = rounded
    // Same flow as loadAutoUrl, but the corner radius comes from rounded, which defaults to 0.
    if (sampleHeight == 0 || sampleWidth == 0) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(RequestOptions().transform(GlideRoundTransform(context, sampleRound)))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 尺寸未知时使用图片实际尺寸
                    sampleHeight = resource.height
                    sampleWidth = resource.width
                    shapeBody(sampleWidth, sampleHeight)
                    Glide.with(context)
                        .load(resource)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(this@loadAutoUrlWithoutCompress)
                    fn(sampleHeight >= sampleWidth * 3)
                }
            })
    } else {
        fn(sampleHeight >= sampleWidth * 3)
        shapeBody(sampleWidth, sampleHeight)
        // With known dimensions, this branch loads straight into the view with a single request
        // instead of going through a SimpleTarget.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(RequestOptions().transform(GlideRoundTransform(context, rounded)))
            .transition(GenericTransitionOptions.with(R.anim.fade_in))
            .into(this)
    }
}

/**
 * 图片变形修正
 * 请在onCreate()或onStart()及之后的方法中调用
 */
fun ImageView.shapeBody(width: Int, height: Int) {
    // post runs the block later on the view's UI-thread queue, so the layout params are set
    // outside the current call.
    post {
        // Multiplying by 1.0f forces float division: 400x300 gives a ratio of about 1.333, not 1.
        val imgRatio = width / (height * 1.0f)
        when {
            // Landscape: the width is fixed at 220dp in px and the height follows the ratio. For
            // 900x200, the ratio is 4.5 and the height is 220/4.5. The width is at least three
            // times that height, so the view crops to 80dp high.
            width > height -> {
                val viewWidth = dip2px(context, 220f)
                var viewHeight = (viewWidth / imgRatio)
                if (viewWidth >= 3 * viewHeight) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    viewHeight = dip2px(context, 80f) * 1f
                }
                setViewLayoutParams(
                    this,
                    viewWidth,
                    viewHeight.toInt()
                )
            }
            // Square images always get a 180dp by 180dp view.
            width == height -> {
                val viewWidth = dip2px(context, 180f)
                val viewHeight = dip2px(context, 180f)
                setViewLayoutParams(
                    this,
                    viewWidth,
                    viewHeight
                )
            }
            else -> {
                // Portrait: the height is fixed at 180dp and the width follows the ratio. For
                // 100x400 the width is 180*0.25, and 180 exceeds three times that, so the view
                // crops to 60dp wide.
                val viewHeight = dip2px(context, 180f)
                var viewWidth = (viewHeight * imgRatio)
                if (viewHeight > 3 * viewWidth) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    viewWidth = dip2px(context, 60f) * 1f
                }
                setViewLayoutParams(
                    this,
                    viewWidth.toInt(),
                    viewHeight
                )
            }
        }
    }
}

/**
 * A public, process-wide flag shared by every readyToWork call, and open to change from elsewhere.
 */
var isWorking = false

/**
 * 防止重复执行
 * 正在执行时忽略新的调用
 */
fun Any.readyToWork(doSomething: () -> Unit) {
    // Because finally always clears the flag, even when doSomething throws, only calls that arrive
    // while doSomething is still running are dropped, such as a nested call made from inside it.
    if (isWorking) return
    isWorking = true
    try {
        doSomething()
    } finally {
        isWorking = false
    }
}
