/*
 * Checks that photos handed to a gallery fragment before it is attached are shown once its view
 * exists. The test also checks that a start page past the end is clamped to the last photo's
 * index.
 */
package pl.norririo.library.photo_gallery_library

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.photo_gallery_library.model.Photo
import pl.norririo.library.photo_gallery_library.model.PhotoItem
import pl.norririo.library.photo_gallery_library.model.PhotoType

@RunWith(RobolectricTestRunner::class)
class PhotoGalleryTest {

    @Test
    fun photosLoadedBeforeTheViewOpenOnTheRequestedPageClampedToTheLast() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Page 5 is asked for, although only three photos follow.
        val gallery = PhotoGalleryBuilder().setCurrentItem(5).build()
        val photos = (1..3).map { PhotoItem(Photo(PhotoType.RESOURCE, android.R.drawable.ic_menu_camera), "photo $it") }
        // load is called before the fragment is added, so the gallery must keep the list until its
        // pager is created.
        gallery.load(photos)

        // commitNow adds the fragment at once, which creates its view before the assertions read
        // the pager.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery).commitNow()

        val pager = gallery.requireView().findViewById<ExtendedViewPager>(R.id.view_pager)
        assertEquals(3, pager.adapter!!.count)
        // The three photos have indices 0..2, so the requested 5 ends up on index 2.
        assertEquals(2, pager.currentItem)
    }
}
