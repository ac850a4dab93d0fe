/*
 * Collects the starting page in a Bundle and hands that bundle to a new PhotoGallery as its
 * arguments; the gallery reads it under INDEX on first start.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle

class PhotoGalleryBuilder {

    private val arguments = Bundle()

    fun setCurrentItem(position: Int): PhotoGalleryBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun build(): PhotoGallery {
        return PhotoGallery().apply {
            arguments = this@PhotoGalleryBuilder.arguments
        }
    }

    companion object {
        private val TAG = PhotoGallery::class.java
        internal val INDEX = TAG.simpleName + "INDEX"
    }

}
