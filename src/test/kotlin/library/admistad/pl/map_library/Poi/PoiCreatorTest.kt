/*
 * Runs PoiCreator on a ControlledMapView with three items, two about 140 m apart and one far away.
 * At zoom 10 these show as a cluster marker and an item marker. An info-window click on an item
 * marker reaches onInfoWindowClickListener with its item. A cluster click zooms the camera in on
 * the cluster centre. A later gesture and idle camera regroup the markers into single items.
 * Marker changes come asynchronously, so each step is awaited on the main thread.
 */
package library.admistad.pl.map_library.Poi

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.awaitOnMain
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import stubs.gms.ShadowMapView
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class PoiCreatorTest {

    private class Item(override val latitude: Double, override val longitude: Double, override val title: String) : ClusterItem {
        override val snippet: String? = null
    }

    /**
     * The activity is built when the test instance is created, because the adapter field below
     * needs it as its context.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * getInfoWindow returns a view for every marker, so each marker has a window that can be
     * clicked.
     */
    private val adapter = object : AbstractClusterInfoAdapter<Item>(activity) {
        override fun getInfoContents(marker: Marker, itemFromMarker: Item?): View? = null
        override fun getInfoWindow(marker: Marker, item: Item?) = View(activity)
    }

    @Test
    fun clusterClickZoomsInAndIdleCameraRegroupsTheMarkers() {
        val mapView = ControlledMapView(activity).also { activity.setContentView(it) }
        mapView.getMapAsync(null)
        val infoClicks = mutableListOf<Item>()
        // minClusterSize = 2 lets the near pair form a cluster. The listener records the item
        // behind a clicked info window.
        val poi = PoiCreator(mapView, activity, adapter, minClusterSize = 2, onInfoWindowClickListener = { item, _ -> infoClicks += item })
        // runOnMap sets zoom 10 on the map once it is available, before items are given.
        mapView.runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(50.3, 23.3), 10f)) }
        val near1 = Item(50.1560, 23.1230, "near1")
        val near2 = Item(50.1570, 23.1245, "near2")
        val far = Item(50.5000, 23.5000, "far")
        poi.items = listOf(near1, near2, far)

        val map = Shadow.extract<ShadowMapView>(mapView).map.standIn
        // Two markers: the near pair as one cluster, and `far` alone.
        awaitOnMain { map.markers.size == 2 }
        map.clickInfoWindow(map.markers.single { it.title == "far" })
        assertEquals(listOf(far), infoClicks)

        // The cluster marker has no title, which is how it is picked out here.
        map.clickMarker(map.markers.single { it.title == null })
        // The click zooms from 10 to 12 and centres on the cluster, whose latitude is the pair's
        // mean (50.1560 + 50.1570) / 2 = 50.1565.
        awaitOnMain { map.cameraPosition.zoom == 12f }
        assertEquals(50.1565, map.cameraPosition.target.latitude, 1e-9)
        // At zoom 12 the pair still groups together, so there are still two markers.
        assertEquals(2, map.markers.size)

        // The gesture alone does not regroup. idleCamera signals that the camera has stopped,
        // which starts reclustering at zoom 18.
        map.moveCameraByGesture(CameraPosition.fromLatLngZoom(map.cameraPosition.target, 18f))
        map.idleCamera()
        awaitOnMain { map.markers.size == 3 }
        assertEquals(setOf("near1", "near2", "far"), map.markers.map { it.title }.toSet())
    }
}
