/*
 * Runs the map download task through the rule's task service. It then checks that exactly the OSM
 * tiles covering ApplicationSettings.offlineMapsBounds are saved, at every zoom from
 * minOfflineMapsZoom to maxOfflineMapsZoom. With the network cut off, it reads tiles back through
 * the map's OSM provider. One zoom-14 tile gets bytes of its own, so the read-back shows which
 * file answered each request. tileX and tileY give the usual Web Mercator tile numbers used to
 * name the expected files.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Bundle
import android.os.Environment
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.coroutines.runBlocking
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.ziemia_lubaczowska.ApplicationSettings
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** Offline maps: the task service saves the OSM tiles of the app's bounds; the map's OSM layer reads them back. */
@RunWith(RobolectricTestRunner::class)
class DownloadMapTaskTest {
    @get:Rule
    val standIn = ContentStandIn()

    private val zoom = 14

    /**
     * Maps longitude −180..180 linearly onto columns 0..2^zoom; longitude 0 at zoom 14 gives
     * floor(0.5 × 16384) = 8192.
     */
    private fun tileX(longitude: Double, zoom: Int) = floor((longitude + 180) / 360 * (1 shl zoom)).toInt()
    /**
     * Rows count from the north, so a higher latitude gives a smaller row; latitude 0 gives (1 −
     * ln 1 / π) / 2 × 16384 = 8192 at zoom 14.
     */
    private fun tileY(latitude: Double, zoom: Int) =
            (latitude * PI / 180).let { floor((1 - ln(tan(it) + 1 / cos(it)) / PI) / 2 * (1 shl zoom)).toInt() }

    @Test
    fun tilesOfTheAppsBoundsAreSavedAndReadBackOffline() {
        // Waits for the application's recreation job when there is one, so the settings and the
        // service are used only after it ends.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
        val bounds = ApplicationSettings.offlineMapsBounds
        val x = tileX(bounds.southwest.longitude, zoom)
        val y = tileY(bounds.northeast.latitude, zoom)
        // the north-west tile at zoom 14 has bytes of its own; the stand-in answers tiles/tile.png for the others
        val own = byteArrayOf(1, 2, 3)
        // mkdirs is needed because the zoom and column folders may not exist yet.
        File(standIn.data, "tiles/$zoom/$x/$y.png").apply { parentFile!!.mkdirs() }.writeBytes(own)

        assertTrue(standIn.runService(Bundle().putServiceTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK)) is TaskServiceState.IDLE)

        val folder = File(Environment.getExternalStorageDirectory(), "Mapy offline/Mapnik")
        val saved = folder.walk().filter { it.isFile }.map { it.relativeTo(folder).path }.toSet()
        // The row range runs from the north edge to the south edge, since north has the smaller
        // row; comparing sets fails on any missing or extra file.
        val expected = (ApplicationSettings.minOfflineMapsZoom..ApplicationSettings.maxOfflineMapsZoom).flatMap { z ->
            (tileX(bounds.southwest.longitude, z)..tileX(bounds.northeast.longitude, z)).flatMap { tx ->
                (tileY(bounds.northeast.latitude, z)..tileY(bounds.southwest.latitude, z)).map { ty -> "$z/$tx/$ty.png.tile" }
            }
        }.toSet()
        assertEquals(expected, saved)

        // no network from here on: the proxy points at a closed port
        System.setProperty("http.proxyPort", "1")
        // the map's OpenStreetMap layer
        val provider = OsmTileCreator.createOSMTileProvider(1f).tileProvider!!
        assertArrayEquals(own, provider.getTile(x, y, zoom).data)
        // The neighbouring column was not given its own bytes, so it must come back with those of
        // tiles/tile.png.
        assertArrayEquals(File(standIn.data, "tiles/tile.png").readBytes(), provider.getTile(x + 1, y, zoom).data)
        // assertSame checks for the NO_TILE instance itself, not for equal contents.
        assertSame(TileProvider.NO_TILE, provider.getTile(0, 0, zoom))
    }
}
