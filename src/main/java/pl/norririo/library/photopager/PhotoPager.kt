/*
 * Shows a list of photos either as one animated KenBurnsView image or as a pager of ImageFragment
 * pages, with a placeholder image when the list is empty. onCreate fills the photo list and
 * display settings from saved state or from the builder arguments, and handleViews then picks the
 * layout once the view exists. The load and addToList methods change the list and queue a pager
 * rebuild until the view is ready. photosSize is the page count the adapter reports; only
 * preparePagerLayout and the queued rebuild set it. onSaveInstanceState puts the list in SaveCache
 * and the settings in the bundle, which is where onCreate reads them back.
 */
package pl.norririo.library.photopager

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import java.io.File
import pl.norririo.library.photopager.PagerBuilder.Companion.IDS
import pl.norririo.library.photopager.PagerBuilder.Companion.PARALLAX_DISABLED
import pl.norririo.library.photopager.PagerBuilder.Companion.PARALLAX_DURATION
import pl.norririo.library.photopager.PagerBuilder.Companion.PLACEHOLDER
import pl.norririo.library.photopager.PagerBuilder.Companion.RES
import pl.norririo.library.photopager.PagerBuilder.Companion.SCALE_TYPE
import pl.norririo.library.photopager.PagerBuilder.Companion.ZOOM_ENABLED
import pl.norririo.library.photopager.model.Photo
import pl.norririo.library.photopager.model.PhotoType
import pl.norririo.library.photopager.model.SaveCache
import pl.norririo.library.photopager.parallax_library.KenBurnsView
import pl.norririo.library.photopager.parallax_library.RandomTransitionGenerator

class PhotoPager : ItemPager() {
    private var files = mutableListOf<Photo>()
    private var scaleType = ImageView.ScaleType.CENTER_CROP
    private var placeHolderRes: Int? = null
    private var zoomEnabled = false
    private var parallaxDuration: Long = 10000L
    private var parallaxDisabled = false
    private var photosSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // On recreation the photo list comes from SaveCache rather than from the bundle, so it
            // has to be filled in onSaveInstanceState before this runs.
            files = SaveCache.getFromCache().toMutableList()
            // The placeholder key is written only when a placeholder was set, so a missing key
            // leaves placeHolderRes null.
            if (savedInstanceState.containsKey(SAVED_PLACEHOLDER)) placeHolderRes =
                savedInstanceState.getInt(SAVED_PLACEHOLDER)
            scaleType = savedInstanceState.getSerializable(SAVED_SCALE_TYPE) as ImageView.ScaleType
            zoomEnabled = savedInstanceState.getBoolean(SAVED_ZOOM_ENABLED)
            parallaxDuration = savedInstanceState.getLong(SAVED_PARALLAX_DURATION)
            parallaxDisabled = savedInstanceState.getBoolean(SAVED_PARALLAX_DISABLED)
        } else {
            // URLs are added before resources, so with two IDS entries and one RES entry the URLs
            // take pages 0 and 1 and the resource takes page 2.
            if (arguments != null && requireArguments().containsKey(IDS)) {
                arguments?.getStringArray(IDS)?.let { files.addAll(it.map { f -> Photo(PhotoType.URL, f) }) }
            }
            if (arguments != null && requireArguments().containsKey(RES)) {
                val resources = arguments?.getIntArray(RES) ?: IntArray(0)
                files.addAll(resources.map { f -> Photo(PhotoType.RESOURCE, f) })
            }
            if (arguments != null && requireArguments().containsKey(PLACEHOLDER)) placeHolderRes =
                arguments?.getInt(PLACEHOLDER)
            // A missing or null scale type falls back to CENTER_CROP.
            if (arguments != null && requireArguments().containsKey(SCALE_TYPE)) scaleType =
                arguments?.getSerializable(SCALE_TYPE) as ImageView.ScaleType? ?: ImageView.ScaleType.CENTER_CROP
            if (arguments != null && requireArguments().containsKey(ZOOM_ENABLED)) zoomEnabled =
                arguments?.getBoolean(ZOOM_ENABLED) ?: false
            if (arguments != null && requireArguments().containsKey(PARALLAX_DURATION)) parallaxDuration =
                arguments?.getLong(PARALLAX_DURATION) ?: 10000L
            if (arguments != null && requireArguments().containsKey(PARALLAX_DISABLED)) parallaxDisabled =
                arguments?.getBoolean(PARALLAX_DISABLED) ?: false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.photo_pager, container, false)

    override fun handleViews() {
        super.handleViews()
        placeHolderRes?.let { res ->
            val placeHolder = requireView().findViewById<ImageView>(R.id.no_photo)
            // context!! throws if the fragment is not attached at this point.
            placeHolder.setImageDrawable(ContextCompat.getDrawable(context!!, res))
        }
        preparePagerLayout(files.size)
        // Exactly one photo with parallax on gets the animated view. Any other non-empty list gets
        // the pager, including a single photo with parallax disabled. An empty list builds
        // neither, and preparePagerLayout has already shown the no_photo view.
        when {
            files.size == 1 && !parallaxDisabled -> prepareOnePhotoParallax(files)
            files.isNotEmpty() -> preparePager(files)
        }
    }

    private fun prepareOnePhotoParallax(files: List<Photo>) {
        prepareParallaxTransition()
        val file = files.first()
        // The cast follows the photo type, so a Photo whose value does not match its type throws
        // ClassCastException here.
        when (file.type) {
            PhotoType.URL -> Glide.with(this).load(file.file as String)
            PhotoType.FILE -> Glide.with(this).load(file.file as File)
            PhotoType.RESOURCE -> Glide.with(this).load(file.file as Int)
            PhotoType.DRAWABLE -> Glide.with(this).load(file.file as Drawable)
        }.into(requireView().findViewById<KenBurnsView>(R.id.parallax_image))
        // The single animated image always reports position 0 to the click callback.
        requireView().findViewById<KenBurnsView>(R.id.parallax_image).setOnClickListener { onItemClick?.invoke(0) }
    }

    private fun prepareParallaxTransition() {
        requireView().findViewById<KenBurnsView>(R.id.parallax_image).setTransitionGenerator(
            RandomTransitionGenerator(
                parallaxDuration,
                AccelerateDecelerateInterpolator()
            )
        )
    }

    private fun preparePager(files: List<Photo>) {
        // Each call replaces the adapter with a new one built over the list passed in. Pages are
        // created on demand by getItem.
        adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment = ImageFragment.newInstance(
                    position,
                    files[position],
                    scaleType,
                    zoomEnabled
                )
                // The fragment's view exists only once it has started, so the click listener is attached then
                fragment.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onCreated() {
                        // The position captured here is the one reported to onItemClick for this
                        // page.
                        fragment.view!!.setOnClickListener { onItemClick?.invoke(position) }
                    }
                })
                // Every page gets the same placeholder as the empty-list view.
                placeHolderRes?.let {
                    fragment.setPlaceholder(it)
                }
                return fragment
            }

            // The count comes from photosSize, set in preparePagerLayout and load, not from
            // files.size, so it only changes when one of them runs again.
            override fun getCount() = photosSize
        }
        preparePagerListener(files.size)
        prepareScroller()
    }

    /**
     * An empty list shows no_photo and hides the animated view. A non-empty list hides no_photo,
     * and a one-photo list also hides the counter.
     */
    override fun preparePagerLayout(size: Int) {
        super.preparePagerLayout(size)
        photosSize = size
        if (photosSize == 0) {
            requireView().findViewById<ImageView>(R.id.no_photo).visibility = View.VISIBLE
            requireView().findViewById<KenBurnsView>(R.id.parallax_image).visibility = View.GONE
        } else requireView().findViewById<ImageView>(R.id.no_photo).visibility = View.GONE
        if (photosSize == 1) {
            requireView().findViewById<ImageView>(R.id.no_photo).visibility = View.GONE
            counterView?.visibility = View.GONE
        }
    }

    /**
     * A null array leaves the list empty, and the pager is rebuilt with zero pages.
     */
    fun load(urls: Array<String>?) {
        files.clear()
        urls?.let { files.addAll(it.map { f -> Photo(PhotoType.URL, f) }) }
        load()
    }

    fun load(res: IntArray?) {
        files.clear()
        res?.let { files.addAll(it.map { f -> Photo(PhotoType.RESOURCE, f) }) }
        load()
    }

    fun load(photos: List<Photo>) {
        files.clear()
        files.addAll(photos)
        load()
    }

    /**
     * Appends to the current list instead of replacing it, then rebuilds the whole pager.
     */
    fun addToList(photos: List<Photo>) {
        files.addAll(photos)
        load()
    }

    private fun load() {
        // The index resets only when it is past the end. For example, index 5 with 3 photos
        // becomes 0, while index 3 with 3 photos is kept.
        if (files.size < index) index = 0
        // Setup waits until the view is ready. photosSize is set inside the runnable so the count
        // matches the list as it is when the pager is built.
        postOnViewReady(object : OnRunnable {
            override fun run() {
                photosSize = files.size
                // This path never calls preparePagerLayout, so a reload with one photo still goes
                // to the pager and not to the animated view.
                preparePager(files)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The list goes to SaveCache instead of the bundle; onCreate reads it back only when a
        // saved bundle is present.
        SaveCache.putToCache(files)
        placeHolderRes?.let { outState.putInt(SAVED_PLACEHOLDER, it) }
        outState.putSerializable(SAVED_SCALE_TYPE, scaleType)
        outState.putBoolean(SAVED_ZOOM_ENABLED, zoomEnabled)
        outState.putLong(SAVED_PARALLAX_DURATION, parallaxDuration)
        outState.putBoolean(SAVED_PARALLAX_DISABLED, parallaxDisabled)
    }

    companion object {
        /**
         * Keys are prefixed with the class's simple name so they do not clash with other entries
         * in the same bundle.
         */
        private val TAG = PhotoPager::class.java.simpleName
        private val SAVED_SCALE_TYPE = TAG + "SAVED_SCALE_TYPE"
        private val SAVED_PLACEHOLDER = TAG + "SAVED_PLACEHOLDER"
        private val SAVED_ZOOM_ENABLED = TAG + "SAVED_ZOOM_ENABLED"
        private val SAVED_PARALLAX_DURATION = TAG + "SAVED_PARALLAX_DURATION"
        private val SAVED_PARALLAX_DISABLED = TAG + "SAVED_PARALLAX_DISABLED"
    }
}
