/*
 * Drives ClusterManager against a map with a real icon generator and checks three things: the
 * markers match the clusters, marker clicks reach the callbacks, and moving the camera regroups
 * the markers. The callbacks record what they receive in `clicks`, in order. Marker creation is
 * awaited on the main thread. A gesture camera move is followed by an explicit onCameraIdle, and
 * only then are the new markers checked.
 */
package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Marker.DefaultMarkerOptionsCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.gms.newGoogleMap
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class ClusterRendererTest {

    /**
     * Each item carries a title so that its marker can be found by title. Cluster markers have
     * none.
     */
    private class Item(override val latitude: Double, override val longitude: Double, override val title: String) : ClusterItem {
        override val snippet: String? = null
    }

    /**
     * Collects the item list of a clicked cluster, a clicked item, or a marker that belongs to
     * neither, in click order.
     */
    private val clicks = mutableListOf<Any>()
    private val callbacks = object : ClusterManager.Callbacks<Item> {
        override fun onClusterClick(cluster: Cluster<Item>) = clicks.add(cluster.items)
        override fun onClusterItemClick(clusterItem: Item) = clicks.add(clusterItem)
        override fun onNotClusterMarkerClick(marker: Marker) = clicks.add(marker)
    }

    @Test
    fun markersFollowTheClustersAndClicksReachTheCallbacks() {
        val context = RuntimeEnvironment.getApplication()
        val map = newGoogleMap()
        val near1 = Item(50.1560, 23.1230, "near1")
        val near2 = Item(50.1570, 23.1245, "near2")
        val far = Item(50.5000, 23.5000, "far")
        val manager = ClusterManager<Item>(context, map, DefaultMarkerOptionsCreator())
        manager.setIconGenerator(DefaultIconGenerator(context))
        manager.setCallbacks(callbacks)
        // The zoom is set before setItems, so the first grouping at zoom 10 already joins the two
        // near items.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.cameraPosition.target, 10f))
        manager.setItems(listOf(near1, near2, far))

        val markers = map.standIn.markers
        // Markers appear asynchronously, so the test waits for the two expected ones: the near
        // pair and `far`.
        awaitOnMain { markers.size == 2 }
        val farMarker = markers.single { it.title == "far" }
        // The cluster marker is the one without a title.
        map.standIn.clickMarker(markers.single { it.title == null })
        map.standIn.clickMarker(farMarker)
        // A cluster click hands over the item list and an item click hands over the item itself.
        // This is why the two kinds can be told apart in one list.
        assertEquals(listOf(listOf(near1, near2), far), clicks)

        // A gesture move alone does not regroup, so onCameraIdle is called to recluster at zoom
        // 18.
        map.standIn.moveCameraByGesture(CameraPosition.fromLatLngZoom(map.cameraPosition.target, 18f))
        manager.onCameraIdle()
        awaitOnMain { markers.size == 3 }
        assertEquals(setOf("near1", "near2", "far"), map.standIn.markers.map { it.title }.toSet())
        // The marker of an item that stays on its own is kept and not recreated across the
        // regrouping.
        assertSame(farMarker, map.standIn.markers.single { it.title == "far" })
    }
}
