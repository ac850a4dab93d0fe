/*
 * Shows a photo gallery. The activity places a PhotoGallery fragment as its content, loads each
 * requested multimedia row in turn, and hands the gallery the resulting photo items on the main
 * thread. The single subscription is kept in loading and disposed in onDestroy, so a destroyed
 * activity gets no late result. Subclasses may override createPhotoItem to change what each
 * gallery entry shows.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.photo_gallery_library.PhotoGallery
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.library.photo_gallery_library.model.Photo
import pl.norririo.library.photo_gallery_library.model.PhotoItem
import pl.norririo.library.photo_gallery_library.model.PhotoType

/**
 * Full-screen gallery of the photos whose multimedia ids come in the custom_ids extra (putIds),
 * opened at the INDEX extra (putIndex), each with its title and author from the database.
 */
open class TreespotGalleryActivity : AppCompatActivity() {

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity started without extras reads from an empty Bundle instead of failing on
        // null.
        val extras = intent.extras ?: Bundle()
        // After recreation the fragment manager restores the gallery, which keeps its own page.
        val gallery = supportFragmentManager.findFragmentById(android.R.id.content) as? PhotoGallery
            ?: PhotoGalleryBuilder().setCurrentItem(extras.getIndex()).build().also {
                // commitNow adds the fragment synchronously, so the gallery is already attached
                // when its photos are handed over.
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
            }
        // One repository per photo: its query builder keeps what each load adds.
        loading = Observable.fromIterable(extras.getIds())
            .concatMap {
                // concatMap loads one id after another, which keeps the photos in the order of the
                // ids. A load that fails is replaced by an empty stream, so that photo is dropped
                // and the rest still arrive.
                MultimediaRepository().loadMultimedia(it).toObservable()
                    .onErrorResumeNext(Observable.empty<Multimedia>())
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photos -> gallery.load(photos.map { createPhotoItem(it) }) }, { throw it })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    /**
     * The photo in the application's default size, the one DownloadPhotosTask keeps for offline use.
     */
    open fun createPhotoItem(multimedia: Multimedia) = PhotoItem(
        Photo(
            PhotoType.URL,
            UrlProvider.getItemPictureUrl(multimedia.id, BaseTreespotApplication.settings.defaultPhotoSize)
        ),
        multimedia.title,
        multimedia.author
    )
}
