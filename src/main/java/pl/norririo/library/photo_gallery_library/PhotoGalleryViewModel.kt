package pl.norririo.library.photo_gallery_library

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import pl.norririo.library.photo_gallery_library.model.PhotoItem

/**
 * Activity-scoped state of the gallery: the photos and the page shown, kept across recreation.
 */
class PhotoGalleryViewModel : ViewModel() {

    var index: Int = 0

    private val items = MutableLiveData<List<PhotoItem>>()

    fun getItems(): MutableLiveData<List<PhotoItem>> = items
}
