/*
 * Loads remote images with Glide, either into an ImageView or as a Bitmap fetched synchronously or
 * through an RxJava Single. Each view-based method builds a URL with UrlProvider and ends in load,
 * which can add a placeholder thumbnail and a cross-fade before applying request options. Photos
 * default to the centre-cropped options, which fall back to an error drawable; icons default to
 * the fit-centre iconOptions with no placeholder. All requests use the application context, while
 * register and the ON_STOP callback separately track lifecycle-owning contexts in a weak-reference
 * list.
 */
package pl.norririo.framework.core_treespot_framework.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

/**
 * Loads and caches images through Glide.
 */

class ImageManager(
    @DrawableRes val placeholderDrawable: Int,
    @DrawableRes errorDrawable: Int = -1
) : LifecycleObserver {

    /**
     * Holds weak references so a registered context can still be garbage collected; register adds
     * to it and unregister removes from it.
     */
    private val contextList: MutableList<WeakReference<Context>> = mutableListOf()

    fun load(
        url: String,
        showPlaceholder: Boolean,
        view: ImageView,
        withFadeAnimation: Boolean,
        requestOptions: RequestOptions? = null
    ) {

        // Requests are made against the application context, so they are not tied to any
        // registered screen's lifecycle.
        val request = Glide.with(BaseTreespotApplication.application).load(url)

        if (showPlaceholder) {
            // The placeholder drawable is loaded as a Glide thumbnail, so it shows until the full
            // image arrives.
            request.thumbnail(
                Glide.with(BaseTreespotApplication.application).load(placeholderDrawable)
                    .apply(RequestOptions().centerCrop())
            )
        }

        if (withFadeAnimation) {
            request.transition(DrawableTransitionOptions.withCrossFade())
        }
        // Caller options replace the defaults entirely rather than merging with them. This
        // fallback only takes effect for direct callers and loadMultimedia, because loadImage and
        // loadIcon have already substituted their own defaults.
        request.apply(requestOptions ?: options)
            .into(view)
    }

    fun loadBitmap(
        url: String,
        requestOptions: RequestOptions? = null,
        height: Int = Target.SIZE_ORIGINAL,
        width: Int = Target.SIZE_ORIGINAL
    ): Bitmap? {
        // With no options given, bitmaps use iconOptions (fit centre, full disk cache), not the
        // photo options.
        val glideOptions = requestOptions ?: iconOptions
        return try {
            // submit(...).get() blocks the calling thread until the image is decoded. The size
            // defaults to Target.SIZE_ORIGINAL, which keeps the source dimensions.
            Glide.with(BaseTreespotApplication.application)
                .asBitmap()
                .load(url)
                .apply(glideOptions)
                .submit(width, height)
                .get()
        } catch (e: Exception) {
            // Interruption or a failed load yields null; any other exception is rethrown to the
            // caller.
            if (e is InterruptedException || e is ExecutionException) null
            else throw e
        }
    }

    private fun loadImage(
        url: String,
        showPlaceholder: Boolean,
        view: ImageView,
        withFadeAnimation: Boolean,
        requestOptions: RequestOptions?
    ) {
        load(url, showPlaceholder, view, withFadeAnimation, requestOptions ?: options)
    }

    private fun loadIcon(
        url: String, view: ImageView,
        withFadeAnimation: Boolean,
        requestOptions: RequestOptions?
    ) {
        // Icons never get the placeholder thumbnail.
        load(
            url,
            false,
            view,
            withFadeAnimation,
            requestOptions ?: iconOptions
        )

    }

    fun loadMultimedia(
        multimedia: Multimedia, view: ImageView, size: ImageSize = ImageSize.MEDIUM,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions?
    ) {
        // The load only happens if isPhoto runs this block, and getUrl(size) is resolved inside
        // that block.
        multimedia.isPhoto {
            load(getUrl(size), true, view, withFadeAnimation, requestOptions)
        }
    }

    /**
     * Downloads category icon for Map marker
     */
    fun loadCategoryMarker(
        categoryId: Int, size: ImageSize = BaseTreespotApplication.settings.defaultMarkerIconSize,
        requestOptions: RequestOptions? = null
    ): Bitmap? {
        val url = UrlProvider.getCategoryMarkerUrl(categoryId, size)
        // Writes the URL to standard output on every marker load.
        println("LOADING MARKER $url")
        return loadBitmap(url, requestOptions)
    }

    fun loadQuestPicture(
        imageId: Int, view: ImageView, size: ImageSize = BaseTreespotApplication.settings.defaultPhotoSize,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        // When requestOptions is null, this uses options, so the image is centre-cropped and shows
        // the error drawable on failure.
        loadImage(UrlProvider.getQuestPictureUrl(imageId, size), true, view, withFadeAnimation, requestOptions)
    }

    fun loadQuestGamePicture(
        imageId: Int, view: ImageView, size: ImageSize = ImageSize.MEDIUM,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        loadImage(UrlProvider.getQuestGamePictureUrl(imageId, size), true, view, withFadeAnimation, requestOptions)
    }

    fun loadQuestLevelPicture(
        imageId: Int, view: ImageView, size: ImageSize = ImageSize.MEDIUM,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        loadImage(UrlProvider.getQuestLevelPictureUrl(imageId, size), true, view, withFadeAnimation, requestOptions)
    }

    fun loadItemPicture(
        imageId: Int, view: ImageView, size: ImageSize = BaseTreespotApplication.settings.defaultPhotoSize,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null,
        showThumb: Boolean = true
    ) {

        val url = UrlProvider.getItemPictureUrl(imageId, size)
        println("LOADING PICTURE $url")
        // Unlike the quest pictures, showThumb lets the caller turn off the placeholder.
        loadImage(url, showThumb, view, withFadeAnimation, requestOptions)
    }

    fun loadAdvertisePicture(
        advertiseId: Int, view: ImageView,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null,
        showThumb: Boolean = true
    ) {
        loadImage(
            UrlProvider.getAdvertisePictureUrl(advertiseId),
            showThumb,
            view,
            withFadeAnimation,
            requestOptions
        )
    }

    /**
     * Loads the category marker icon into a view.
     */
    fun loadCategoryMarker(
        categoryId: Int, view: ImageView, size: ImageSize = BaseTreespotApplication.settings.defaultMarkerIconSize,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        // This overload puts the marker into a view through loadIcon, while the other overload
        // returns a Bitmap.
        loadIcon(UrlProvider.getCategoryMarkerUrl(categoryId, size), view, withFadeAnimation, requestOptions)
    }

    /**
     * Loads the category icon into the view, if one is given.
     */
    fun loadCategoryIcon(
        categoryId: Int, view: ImageView?, size: ImageSize = BaseTreespotApplication.settings.defaultCategoryIconSize,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        val url = UrlProvider.getCategoryIconUrl(categoryId, size)
        // The URL is built even when view is null, but nothing is loaded in that case.
        view?.let {
            loadIcon(url, it, withFadeAnimation, requestOptions)
        }
    }

    fun loadNewsCategoryIcon(
        categoryId: Int, view: ImageView?, size: ImageSize = ImageSize.SMALL,
        withFadeAnimation: Boolean = true, requestOptions: RequestOptions? = null
    ) {
        val url = UrlProvider.getNewsCategoryIconUrl(categoryId, size)
        view?.let {
            loadIcon(url, it, withFadeAnimation, requestOptions)
        }
    }

    /**
     * Property initialisers run when the object is constructed, so these are ready before any load
     * call. With the default errorDrawable of -1, ImageManager(R.drawable.x) shows x both as the
     * placeholder and on error.
     */
    private val options = RequestOptions()
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(if (errorDrawable == -1) placeholderDrawable else errorDrawable)

    /**
     * Unlike options, this sets no error drawable.
     */
    private val iconOptions = RequestOptions()
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.ALL)

    fun register(context: Context) {
        // The context must be a LifecycleOwner, such as an activity; any other Context throws a
        // ClassCastException here.
        val lifecycle = (context as LifecycleOwner).lifecycle
        lifecycle.addObserver(this)
        contextList.add(WeakReference(context))
        println("REGISTERING $context listSize ${contextList.size}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister(lifeCycleOwner: LifecycleOwner) {
        // Compares by identity with the owner that stopped. A reference whose context was already
        // collected yields null and never matches, so the search moves on to the live entries.
        val ref = contextList.firstOrNull {
            (it.get() as? LifecycleOwner) == lifeCycleOwner
        }
        // Only the first matching entry is removed. The observer itself stays attached to the
        // lifecycle, so later stops call this method again.
        ref?.let { contextList.remove(it) }
        println("UNREGISTERING $lifeCycleOwner listSize ${contextList.size}")
    }

    /**
     * Compile-time string constants that other classes can read without an ImageManager instance.
     */
    companion object {
        const val LOGO_SEGMENT = "logo"
        const val PHOTO_SEGMENT = "photo"
        const val THUMB_SEGMENT = "thumb"
        const val LEVEL_SEGMENT = "level"
        const val GAME_SEGMENT = "game"
        const val MARKER_SEGMENT = "marker"
        const val ICON_SEGMENT = "icon"
        const val MEDIA_SEGMENT = "media"
        const val CATEGORY_SEGMENT = "category"
        const val STORE_CATEGORY_SEGMENT = "storeCategory"
        const val TASK_SEGMENT = "task"
        const val UPLOAD_SEGMENT = "upload"
    }

    fun downloadOnly(
        url: String
    ): Single<String> {
        return Single.create<String> {
            // Caches every variant to disk, so a later load of the same URL can be served from the
            // disk cache.
            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(BaseTreespotApplication.application)
                .load(url)
                .apply(requestOptions)
                .downloadOnly(500, 500)
                .also { target ->
                    try {
                        target.get()
                    } catch (e: InterruptedException) {
                        // An interruption is only logged, and the Single still succeeds. An
                        // ExecutionException is not caught here, so it escapes the create block
                        // and Single.create delivers it as onError.
                        e.printStackTrace()
                    }
                }
            // Emits the input URL rather than a file or an image.
            it.onSuccess(url)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Unlike downloadOnly, this has no subscribeOn, so the Glide request is started on whatever
     * thread subscribes.
     */
    fun download(url: String): Single<Bitmap> = Single.create { emitter ->
        Glide.with(BaseTreespotApplication.application)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The Single completes from Glide's callback with the decoded bitmap.
                    emitter.onSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Glide's failure cause is not passed on; subscribers get a generic Throwable.
                    emitter.onError(Throwable("Image load failed"))
                }
            })
    }
}
