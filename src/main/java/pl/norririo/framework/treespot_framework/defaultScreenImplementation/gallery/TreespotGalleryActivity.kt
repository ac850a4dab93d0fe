package pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.library.photo_gallery_library.PhotoGallery
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.library.photo_gallery_library.model.Photo
import pl.norririo.library.photo_gallery_library.model.PhotoItem
import pl.norririo.library.photo_gallery_library.model.PhotoType

/**
 * Full-screen gallery of the photos whose multimedia ids come in the custom_ids extra (putIds),
 * opened at the INDEX extra (putIndex).
 */
open class TreespotGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        // After recreation the fragment manager restores the gallery, which keeps its own page.
        val gallery = supportFragmentManager.findFragmentById(android.R.id.content) as? PhotoGallery
            ?: PhotoGalleryBuilder().setCurrentItem(extras.getIndex()).build().also {
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
            }
        gallery.load(extras.getIds().map { createPhotoItem(it) })
    }

    /**
     * The photo in the application's default size, the one DownloadPhotosTask keeps for offline use.
     */
    open fun createPhotoItem(multimediaId: Int) = PhotoItem(
        Photo(
            PhotoType.URL,
            UrlProvider.getItemPictureUrl(multimediaId, BaseTreespotApplication.settings.defaultPhotoSize)
        )
    )
}
