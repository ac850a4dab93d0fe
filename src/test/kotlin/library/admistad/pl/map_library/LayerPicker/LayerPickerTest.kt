/*
 * Checks that choosing a layer through LayerPicker.onTileChange swaps what the map shows. A tile
 * layer sets the map type to none and adds exactly one tile overlay, replacing any earlier one. A
 * Google layer changes the map type and leaves no overlays. The main looper is idled after each
 * pick because the change is applied on the map asynchronously.
 */
package library.admistad.pl.map_library.LayerPicker

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.gms.ShadowMapView
import stubs.gms.ShadowTileOverlay
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class LayerPickerTest {

    @Test
    fun pickedLayerReplacesThePreviousOverlay() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapView = ControlledMapView(activity).also { activity.setContentView(it) }
        // getMapAsync with a null callback still gets the map created, so the picker has a map to
        // work on.
        mapView.getMapAsync(null)
        val factory = DefaultTileFactory(activity)
        val picker = LayerPicker(activity, mapView, activity.supportFragmentManager, factory, false)
        val map = Shadow.extract<ShadowMapView>(mapView).map.standIn

        // DefaultTileFactory builds the tile for a layer name taken from string resources.
        picker.onTileChange(factory.createTile(activity.getString(R.string.osm_standard)))
        shadowOf(Looper.getMainLooper()).idle()
        // MAP_TYPE_NONE hides the base map, so only the OSM tiles are visible.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType)
        val osm = Shadow.extract<ShadowTileOverlay>(map.tileOverlays.single()).options.tileProvider

        picker.onTileChange(factory.createTile(activity.getString(R.string.osm_cyclemap)))
        shadowOf(Looper.getMainLooper()).idle()
        // There is still exactly one overlay, so the OSM overlay was removed before the cycle map
        // was added. Its provider is a different object.
        val cycle = Shadow.extract<ShadowTileOverlay>(map.tileOverlays.single()).options.tileProvider
        assertNotSame(osm, cycle)

        picker.onTileChange(factory.createTile(activity.getString(R.string.google_map_satellite)))
        shadowOf(Looper.getMainLooper()).idle()
        // A Google layer is shown by map type alone. Any tile overlay left on top would cover it.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertEquals(0, map.tileOverlays.size)
    }
}
