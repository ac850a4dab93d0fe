/*
 * Wraps a ClusterManager around a ControlledMapView so that clustered points of interest can be
 * shown and clicked on a map. The manager exists only once the map is ready: the init block builds
 * it inside runOnMap, sets up icons, callbacks, camera-idle handling and info-window clicks, then
 * runs the actions that runOnClusterManager queued. Setting items or any click listener passes the
 * change to the manager through runOnMap.
 */
package library.admistad.pl.map_library.Poi

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.Cluster
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Marker.DefaultMarkerOptionsCreator
import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * By default, a cluster click calls zoomCamera at the cluster's position and returns true, while
 * the other defaults return false or do nothing.
 */
class PoiCreator<T : ClusterItem>(
    val mapView: ControlledMapView,
    context: Context,
    infoWindowAdapter: AbstractClusterInfoAdapter<in T>,
    minClusterSize : Int = 3,
    onClusterClickListener: (cluster: Cluster<T>) -> Boolean = { cluster ->
        mapView.zoomCamera(2, LatLng(cluster.latitude, cluster.longitude))
        true
    },
    onClusterItemClickListener: (item: T) -> Boolean = { false },
    onInfoWindowClickListener: (clusterItem: T, marker: Marker) -> Unit = { _, _ -> Unit },
    onMarkerClickListener: (marker: Marker) -> Boolean = { false },
    iconGenerator: IconGenerator<T> = DefaultIconGenerator(context)) {

    // Null until the map is ready, and every use is a null-safe call, so work done before then is
    // skipped unless it is queued through runOnClusterManager.
    private var clusterManager: ClusterManager<T>? = null

    // Actions waiting for the cluster manager to be created once the map is ready
    private val runnables: MutableList<(ClusterManager<T>) -> Unit> = mutableListOf()

    // Called for info-window clicks whose marker tag is not a Cluster holding at least one item.
    var onNotClusteredInfoWindowClickListener: ((marker: Marker) -> Unit)? = null

    // Read when the init block's map action builds the cluster manager, so a change made after
    // that does not reach the existing manager.
    var markerCreator: MarkerOptionsCreator = DefaultMarkerOptionsCreator()

    // Runs the action at once if the manager exists, and otherwise queues it so that init runs it
    // after creation, in the order it was added.
    fun runOnClusterManager(onClusterRunnable: ((ClusterManager<T>) -> Unit)) {
        clusterManager?.let { onClusterRunnable.invoke(it) }
            ?: runnables.add(onClusterRunnable)
    }

    var items : List<T> = mutableListOf()
        set(value) {
            field = value
            mapView.runOnMap {clusterManager?.setItems(value)}
        }

    // Each listener setter rebuilds the callback object and installs it again.
    var clusterClickListener: (cluster: Cluster<T>) -> Boolean = onClusterClickListener
        set(value) {
            field = value
            refreshCallbacks()
        }

    var clusterItemClickListener: (item: T) -> Boolean = onClusterItemClickListener
        set(value) {
            field = value
            refreshCallbacks()
        }

    var notClusterMarkerClickListener : (marker: Marker) -> Boolean = onMarkerClickListener
        set(value) {
            field = value
            refreshCallbacks()
        }


    init {
        mapView.runOnMap {
            val genericClusterManager = ClusterManager<T>(context, it, markerCreator)
            clusterManager = genericClusterManager
            clusterManager?.setIconGenerator(iconGenerator)
            // Must come after clusterManager is assigned, because refreshCallbacks reaches the
            // manager through that nullable field.
            refreshCallbacks()

            genericClusterManager.setMinClusterSize(minClusterSize)

            // Passes every camera stop to the manager, and the lambda's false result goes back to
            // ControlledMapView.
            mapView.addOnMapCameraIdleAction({
                clusterManager?.onCameraIdle()

                false
            })

            it.setInfoWindowAdapter(infoWindowAdapter)
            // For a marker tagged with a cluster of items [a, b], a goes to
            // onInfoWindowClickListener, while any other tag, no tag or an empty cluster falls to
            // onNotClusteredInfoWindowClickListener.
            it.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker ->
                @Suppress("UNCHECKED_CAST")
                val clusterItem = (marker.tag as? Cluster<T>)?.items?.firstOrNull()
                if (clusterItem != null) {
                    onInfoWindowClickListener(clusterItem, marker)
                } else {
                    onNotClusteredInfoWindowClickListener?.invoke(marker)
                }
            })
            // Queued actions run only after the manager is fully set up, and clearing the queue
            // stops any of them from running twice.
            runnables.forEach { runnable -> runnable.invoke(genericClusterManager) }
            runnables.clear()
        }
    }

    private fun refreshCallbacks(){
        // Each override reads the current listener property when a click arrives, not the value it
        // had when the object was built.
        val callbacks = object : ClusterManager.Callbacks<T> {

            override fun onClusterClick(cluster: Cluster<T>): Boolean {
                return clusterClickListener.invoke(cluster)
            }

            override fun onClusterItemClick(clusterItem: T): Boolean {
                return clusterItemClickListener.invoke(clusterItem)
            }

            override fun onNotClusterMarkerClick(marker: Marker): Boolean {
                return notClusterMarkerClickListener.invoke(marker)
            }
        }

        // Does nothing while the manager is still null, so calls from setters made before the map
        // is ready are covered by the call in init.
        mapView.runOnMap {
            clusterManager?.setCallbacks(callbacks)
        }
    }
}
