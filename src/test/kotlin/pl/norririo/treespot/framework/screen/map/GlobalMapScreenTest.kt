/*
 * Starts GlobalMapActivity through Robolectric with the intent recorded by the intro's panoramas
 * tile, on a database that setUp extends with item 200 in category 103. panoramasTileIntent walks
 * the intro's menus to get that intent, start builds the activity through its full setup
 * lifecycle, and mapOf reaches the ShadowGoogleMap that holds markers, overlays and the map type.
 * One test follows the place from its marker to ItemDetailActivity; the other picks a map layer,
 * then starts a second activity with the same intent to check that the layer is kept.
 */
package pl.norririo.treespot.framework.screen.map

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import java.io.File
import library.admistad.pl.map_library.Clustering.awaitOnMain
import library.admistad.pl.map_library.TileProvider.CustomTileProvider.CustomOfflineTileProvider
import library.admistad.pl.map_library.TileProvider.OsmProvider.CanvasTileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import stubs.gms.ShadowMapView
import stubs.gms.ShadowMarker
import stubs.gms.ShadowTileOverlay
import stubs.gms.ShadowGoogleMap

/** The global map as the app opens it, on the content stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class GlobalMapScreenTest {
    @get:Rule
    val standIn = ContentStandIn()

    @Before
    fun setUp() {
        // a panorama place (category 103) beside the stand-in's places 1 and 2
        File(standIn.data, "tables/main/item.csv").appendText(
                "200,,50.1580,23.1260,\"37-600\",1,1,3,\"2019-04-02 10:00:00\",\"2019-05-10 12:00:00\",,\"object\",\"Rynek 1\",,,,1,1,0\n")
        // The item also needs a category link and a Polish translation row; the translation
        // supplies the marker title Panorama rynku asserted below.
        File(standIn.data, "tables/main/item_has_category.csv").appendText("200,103\n")
        File(standIn.data, "tables/main/item_translation.csv").appendText("200,\"pl\",\"Panorama rynku\",\"Rynek z wieży ratusza.\",\n")
        // updateDatabase runs only after all three appends, so the rebuilt database sees the whole
        // item.
        assertTrue(standIn.updateDatabase() is TaskServiceState.IDLE)
    }

    private fun mapOf(activity: GlobalMapActivity): ShadowGoogleMap =
            Shadow.extract<ShadowMapView>((activity.dataFragment as AbstractMapFragment).mapView).map.let { Shadow.extract(it) }

    /**
     * setup() takes the activity through create, start, resume and visible, so the map fragment
     * exists when the test reads it.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(GlobalMapActivity::class.java, intent).setup().get()

    private fun bitmapOf(icon: BitmapDescriptor?): Any? {
        // BitmapDescriptor keeps its payload in a private field of type IObjectWrapper; single()
        // finds it by type rather than by name and throws unless there is exactly one such field.
        val wrapper = BitmapDescriptor::class.java.declaredFields.single { it.type == IObjectWrapper::class.java }
        wrapper.isAccessible = true
        // ObjectWrapper.unwrap returns the wrapped object, which the panorama test expects to be a
        // Bitmap.
        return ObjectWrapper.unwrap(wrapper.get(icon) as IObjectWrapper)
    }

    private fun panoramasTileIntent(): Intent {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.intro_meet_us).performClick()
        // Each next tile appears only after the previous click, so awaitOnMain waits for it before
        // clicking; the panoramas click records the map intent returned by nextStartedActivity.
        awaitOnMain { intro.findViewById<View>(R.id.intro_multimedia) != null }
        intro.findViewById<View>(R.id.intro_multimedia).performClick()
        awaitOnMain { intro.findViewById<View>(R.id.intro_panorams) != null }
        intro.findViewById<View>(R.id.intro_panorams).performClick()
        return shadowOf(intro).nextStartedActivity
    }

    @Test
    fun panoramasTileShowsItsPlacesWithTheCategoryMarkerAndATapOpensThePlace() {
        val intent = panoramasTileIntent()
        assertEquals(GlobalMapActivity::class.java.name, intent.component?.className)
        val activity = start(intent)
        val map = mapOf(activity)

        awaitOnMain { map.markers.isNotEmpty() }
        // single() requires exactly one marker: only the panorama place is on this map.
        val marker = map.markers.single()
        assertEquals("Panorama rynku", marker.title)
        assertEquals(LatLng(50.1580, 23.1260), marker.position)
        // the icon of category 1, loaded from the stand-in by TreespotIconGenerator, not the default pin
        assertTrue(bitmapOf(Shadow.extract<ShadowMarker>(marker).icon) is Bitmap)

        // A marker click has to open its info window, and the click on that window starts the
        // place, whose extras carry id 200 from setUp.
        map.clickMarker(marker)
        assertTrue(marker.isInfoWindowShown)
        map.clickInfoWindow(marker)
        val place = shadowOf(activity).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, place.component?.className)
        assertEquals(200, place.extras!!.itemId)
    }

    @Test
    fun layerPickedOnTheMapIsKeptForTheNextStart() {
        val intent = panoramasTileIntent()
        val first = start(intent)
        val map = mapOf(first)
        awaitOnMain { map.markers.isNotEmpty() }
        // a router map's default layer
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)

        first.findViewById<View>(R.id.map_layer_button).performClick()
        val dialog = awaitDialog(first)
        // The index is looked up by the osm_standard label, so the test does not depend on where
        // that layer sits in the list.
        dialog.selectedIndex = dialog.items!!.indexOf(first.getString(R.string.osm_standard))
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // The picked OSM layer is drawn as a tile overlay, which shows the choice was applied
        // before the activity finishes.
        awaitOnMain { map.tileOverlays.isNotEmpty() }
        first.finish()

        // A second activity from the same intent must show MAP_TYPE_NONE and one tile overlay from
        // an offline or canvas provider, so the pick was stored outside the first activity.
        val next = mapOf(start(intent))
        awaitOnMain { next.tileOverlays.isNotEmpty() }
        assertEquals(GoogleMap.MAP_TYPE_NONE, next.mapType)
        val provider = Shadow.extract<ShadowTileOverlay>(next.tileOverlays.single()).options.tileProvider
        assertTrue(provider is CustomOfflineTileProvider || provider is CanvasTileProvider)
    }

    private fun awaitDialog(activity: GlobalMapActivity): MaterialDialog {
        var dialog: MaterialDialog? = null
        awaitOnMain {
            // The dialog fragment is looked up under the tag TAG in the map fragment's child
            // manager; both casts are safe casts, so the lambda returns false until the fragment
            // exists and its dialog is a MaterialDialog.
            dialog = (activity.dataFragment.childFragmentManager.findFragmentByTag("TAG") as? androidx.fragment.app.DialogFragment)?.dialog as? MaterialDialog
            dialog != null
        }
        return dialog!!
    }
}
