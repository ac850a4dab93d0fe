/*
 * Hosts a swipeable pager of photos whose list and current page live in a view model scoped to the
 * activity, so both outlast the fragment's view. load() may be called before the view exists. In
 * that case its work is queued and runs once onViewCreated has started observing the items. Each
 * new list rebuilds the adapter and moves to the stored page, clamped to the list size.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import pl.norririo.library.photo_gallery_library.model.PhotoItem

class PhotoGallery : Fragment() {

    private var adapter: PhotoGalleryAdapter? = null
    /**
     * Scoped to the activity, so a recreated fragment gets the same items and index; the first
     * access needs an attached activity.
     */
    val galleryViewModel: PhotoGalleryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(PhotoGalleryViewModel::class.java)
    }

    private var viewReady = false
    /**
     * Work posted before the view exists; onViewCreated runs it in order, then clears it.
     */
    private val onRunnables = ArrayList<OnRunnable>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.photo_gallery_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true

        // Only a first start takes the index from the builder arguments, defaulting to 0; after
        // recreation the view model keeps the page saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            galleryViewModel.index = arguments?.getInt(PhotoGalleryBuilder.INDEX) ?: 0
        }

        galleryViewModel.getItems().observe(this, Observer { photos ->
            photos?.let {
                preparePager(it)
            }
        })

        viewReady = true
        onRunnables.forEach { runnable ->
            runnable.run()
        }
        onRunnables.clear()
    }

    private fun preparePager(photos: List<PhotoItem>) {
        // A fresh adapter is made for every list the observer delivers, so all pages are rebuilt.
        adapter = PhotoGalleryAdapter(childFragmentManager, photos)
        requireView().findViewById<ExtendedViewPager>(R.id.view_pager).adapter = adapter
        requireView().findViewById<ExtendedViewPager>(R.id.view_pager)
            .currentItem = validateCurrentPosition(photos.size, galleryViewModel.index)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<ExtendedViewPager>(R.id.view_pager)?.let { galleryViewModel.index = it.currentItem }
    }

    fun load(photos: List<PhotoItem>) {
        postOnViewReady(object : OnRunnable {
            override fun run() {
                if (photos.size < galleryViewModel.index && galleryViewModel.index == 0) {
                    galleryViewModel.index = 0
                }
                // Setting the value notifies the observer in onViewCreated, which rebuilds the
                // pager.
                galleryViewModel.getItems().value = photos
            }
        })
    }

    private fun postOnViewReady(onRunnable: OnRunnable) {
        if (!viewReady) {
            onRunnables.add(onRunnable)
        } else {
            onRunnable.run()
        }
    }

    interface OnRunnable {
        fun run()
    }

    /**
     * Clamps the index to the last item: position 7 with 5 items gives 4, position 3 stays 3, and
     * an empty list gives -1.
     */
    private fun validateCurrentPosition(itemsSize: Int, position: Int): Int {
        return if (position <= itemsSize - 1) {
            position
        } else {
            itemsSize - 1
        }
    }

}
