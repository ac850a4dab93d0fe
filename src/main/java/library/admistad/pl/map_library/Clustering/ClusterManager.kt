/*
 * Turns a list of items into map markers for the current zoom. Each cluster() pass snapshots the
 * items, the camera zoom and minClusterSize on the calling thread. On the shared worker thread it
 * groups them with the static cluster function and has the renderer build the marker options. The
 * result is then posted to the main thread for rendering. setItems, setMinClusterSize and
 * onCameraIdle each start such a pass.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

import library.admistad.pl.map_library.Marker.MarkerOptionsCreator

/**
 * Groups the items by the camera zoom and shows the groups on [googleMap]. The world is divided
 * into square cells of [CELL_SIZE_DP] on the screen at the current zoom; the items of one cell
 * make one cluster when there are at least minClusterSize of them, otherwise each shows alone.
 * Call [onCameraIdle] after camera moves to group again for the new zoom.
 */
class ClusterManager<T : ClusterItem>(
        context: Context,
        private val googleMap: GoogleMap,
        markerOptionsCreator: MarkerOptionsCreator
) {

    val mRenderer: ClusterRenderer<T> = ClusterRenderer(googleMap, markerOptionsCreator)

    /**
     * Cell edge in pixels: 80 dp times the screen density, for example 220 px at density 2.75.
     */
    private val cellSize = CELL_SIZE_DP * context.resources.displayMetrics.density

    private var items: List<T> = listOf()

    private var minClusterSize = 1

    private val mainHandler = Handler(Looper.getMainLooper())

    fun setIconGenerator(iconGenerator: IconGenerator<T>) {
        mRenderer.iconGenerator = iconGenerator
    }

    fun setCallbacks(callbacks: Callbacks<T>?) {
        mRenderer.callbacks = callbacks
    }

    /**
     * Fewer items than this in one cell are shown one by one; 1 or less clusters every cell of two
     * or more items.
     */
    fun setMinClusterSize(minClusterSize: Int) {
        this.minClusterSize = minClusterSize
        cluster()
    }

    fun setItems(items: List<T>) {
        // Copied, so later changes to the caller's list do not reach a pass that is already
        // queued.
        this.items = items.toList()
        cluster()
    }

    fun onCameraIdle() {
        cluster()
    }

    /** Groups and makes the markers' icons on [worker], then renders on the main thread, in call order. */
    private fun cluster() {
        // Read here rather than on the worker, because the map must be read on the main thread and
        // these fields may change before the worker runs.
        val items = items
        val zoom = googleMap.cameraPosition.zoom
        val minClusterSize = minClusterSize
        // One worker, shared by all managers, runs passes one at a time, so renders are posted in
        // the order the passes were requested.
        worker.execute {
            val options = mRenderer.markerOptions(cluster(items, zoom, cellSize, minClusterSize))
            mainHandler.post { mRenderer.render(options) }
        }
    }

    interface Callbacks<T : ClusterItem> {
        /**
         * Click on a marker of several items; true when consumed.
         */
        fun onClusterClick(cluster: Cluster<T>): Boolean

        /**
         * Click on the marker of a single item; true when consumed.
         */
        fun onClusterItemClick(clusterItem: T): Boolean

        /**
         * Click on a marker this manager did not add; true when consumed.
         */
        fun onNotClusterMarkerClick(marker: Marker): Boolean
    }

    companion object {
        const val CELL_SIZE_DP = 80f
        private const val TILE_SIZE = 256.0
        private const val MAX_LATITUDE = 85.05112878
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "clustering").apply { isDaemon = true } }

        /**
         * Groups [items] by cells of [cellSize] pixels of the Web Mercator world at [zoom].
         */
        fun <T : ClusterItem> cluster(items: List<T>, zoom: Float, cellSize: Float, minClusterSize: Int): List<Cluster<T>> {
            // Side of the Web Mercator world in pixels: 256 at zoom 0 and 262144 at zoom 10.
            val worldSize = TILE_SIZE * 2.0.pow(zoom.toDouble())
            // LinkedHashMap keeps cells in the order their first item appears, so the output
            // follows the order of the items.
            val cells = LinkedHashMap<Pair<Long, Long>, MutableList<T>>()
            for (item in items) {
                val x = (item.longitude + 180.0) / 360.0 * worldSize
                // Clamped to ±85.05112878°, where the Mercator y reaches the top and bottom edges
                // of the square world; nearer the poles it grows without bound.
                val latitude = item.latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE) * PI / 180.0
                // Latitude 0 gives ln(1) = 0 and so y = worldSize / 2; points further north get a
                // smaller y.
                val y = (1.0 - ln(tan(latitude) + 1.0 / cos(latitude)) / PI) / 2.0 * worldSize
                val cell = floor(x / cellSize).toLong() to floor(y / cellSize).toLong()
                cells.getOrPut(cell) { mutableListOf() }.add(item)
            }
            return cells.values.flatMap { cellItems ->
                if (cellItems.size > 1 && cellItems.size >= minClusterSize) {
                    listOf(Cluster(cellItems.sumOf { it.latitude } / cellItems.size,
                            cellItems.sumOf { it.longitude } / cellItems.size, cellItems))
                } else {
                    cellItems.map { Cluster(it.latitude, it.longitude, listOf(it)) }
                }
            }
        }
    }
}
