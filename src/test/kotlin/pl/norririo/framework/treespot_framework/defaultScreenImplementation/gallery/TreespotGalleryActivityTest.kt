/*
 * Appends a second photo, 401, for place 2 and reloads the database. It then drives
 * ItemDetailActivity and TreespotGalleryActivity under Robolectric. Tapping a photo pager page
 * must start the gallery with the photo ids in order and the tapped index. A place with one photo
 * shows it in a KenBurnsView that opens the gallery on tap. The gallery must open at the given
 * index and show each photo's author. Views load asynchronously, so every lookup goes through
 * waitFor with a block that yields null until the view is ready.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery

import pl.norririo.treespot.framework.screen.ScreenKit.waitFor
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.photo_gallery_library.PhotoGallery
import pl.norririo.library.photopager.PhotoPager
import pl.norririo.library.photopager.parallax_library.KenBurnsView
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/**
 * Place 2 of the content server's stand-in with a second photo, 401, first in order: the photo pager
 * of its detail screen and the gallery it opens.
 */
@RunWith(RobolectricTestRunner::class)
class TreespotGalleryActivityTest {

    @get:Rule
    val standIn = ContentStandIn()

    @Before
    fun setUp() {
        // The row is appended to the rule's multimedia.csv, and updateDatabase must follow so the
        // photo is in the database before any activity is built.
        File(standIn.data, "tables/main/multimedia.csv").appendText("401,2,1,\"401.jpg\",\"\",\"Jan Kowal\",0\n")
        standIn.updateDatabase()
    }

    /**
     * instantiateItem returns the fragment of a position, creating it when needed, so a page can
     * be reached even when it is not the one on screen.
     */
    private fun page(pager: ViewPager, position: Int) =
            (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, position) as Fragment

    @Test
    fun aTapOnThePhotoPagerOfAPlaceOpensTheGalleryAtThatPhoto() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity::class.java).putExtras(android.os.Bundle().putItemId(2))
        // setup() takes the activity through create, start and resume, so its fragments begin
        // loading.
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup().get()
        val photoPager = waitFor("photo pager") {
            detail.dataFragment.childFragmentManager.fragments.filterIsInstance<PhotoPager>().firstOrNull()
        }
        // An adapter count of 2 shows both photos of place 2 are loaded, the appended one
        // included.
        val pages = waitFor("pages") { photoPager.view?.findViewById<ViewPager>(R.id.photo_pager)?.takeIf { it.adapter?.count == 2 } }

        // The second page is selected first so that its fragment gets a view to click.
        pages.currentItem = 1
        waitFor("second page") { page(pages, 1).view }.performClick()

        // nextStartedActivity hands back the intent the click started, and takes it off the list
        // of started intents.
        val gallery = shadowOf(detail).nextStartedActivity
        assertEquals(TreespotGalleryActivity::class.java.name, gallery.component?.className)
        // Ids follow the photos' order, so 401 comes first, and the index points at the tapped
        // second page.
        assertEquals(listOf(401, 2), gallery.extras!!.getIds())
        assertEquals(1, gallery.extras!!.getIndex())
    }

    @Test
    fun aSinglePhotoIsShownMovingAndItsTapOpensTheGalleryOnIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity::class.java).putExtras(android.os.Bundle().putItemId(1))
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup().get()
        // The KenBurnsView exists before its click listener is set, so the wait lasts until
        // hasOnClickListeners is true.
        val parallax = waitFor("moving photo") {
            detail.dataFragment.childFragmentManager.fragments.filterIsInstance<PhotoPager>().firstOrNull()
                    ?.view?.findViewById<KenBurnsView>(R.id.parallax_image)?.takeIf { it.hasOnClickListeners() }
        }

        parallax.performClick()
        val gallery = shadowOf(detail).nextStartedActivity
        // With one photo, the gallery gets just that photo's id and index 0.
        assertEquals(listOf(1), gallery.extras!!.getIds())
        assertEquals(0, gallery.extras!!.getIndex())
    }

    @Test
    fun theGalleryShowsThePhotosInTheirOrderFromTheIndexWithTheirAuthors() {
        // The extras are built directly, with ids in display order and the page to open first.
        val intent = Intent(RuntimeEnvironment.getApplication(), TreespotGalleryActivity::class.java)
                .putExtras(android.os.Bundle().putIds(listOf(401, 2)).putIndex(1))
        val activity: Activity = Robolectric.buildActivity(TreespotGalleryActivity::class.java, intent).setup().get()
        // The gallery fragment sits in the activity's content view.
        val gallery = (activity as TreespotGalleryActivity).supportFragmentManager.findFragmentById(android.R.id.content) as PhotoGallery
        val pages = waitFor("photos") { gallery.view?.findViewById<ViewPager>(R.id.view_pager)?.takeIf { it.adapter?.count == 2 } }

        assertEquals(1, pages.currentItem)
        // Each page's view is awaited separately before its author TextView is read.
        fun author(position: Int) = waitFor("page $position") { page(pages, position).view }
                .findViewById<TextView>(R.id.author).text.toString()
        assertEquals("Gmina Lubaczów", author(1))
        // Page 0 holds photo 401, so its author is the one written in the appended CSV row.
        assertEquals("Jan Kowal", author(0))
    }
}
