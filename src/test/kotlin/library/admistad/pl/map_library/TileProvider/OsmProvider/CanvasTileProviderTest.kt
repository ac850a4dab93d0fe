/*
 * Checks CanvasTileProvider, which wraps another TileProvider. It builds a double-size tile from
 * the four source tiles one zoom deeper. At the maximum zoom it enlarges the same tile instead.
 * When the source has no tiles it returns NO_TILE. `asked` records every source request, so the
 * tests can check which tiles were fetched and in what order.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CanvasTileProviderTest {

    /**
     * Holds the (x, y, zoom) of every request made to the wrapped source.
     */
    private val asked = mutableListOf<Triple<Int, Int, Int>>()

    /**
     * A blank 256 × 256 PNG, enough for a tile that can be decoded and drawn.
     */
    private val png: ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * The wrapped source answers every request with the same PNG, or with NO_TILE when hasTiles is
     * false.
     */
    private fun provider(maxZoom: Int, hasTiles: Boolean = true) = CanvasTileProvider(TileProvider { x, y, zoom ->
        asked.add(Triple(x, y, zoom))
        if (hasTiles) Tile(256, 256, png) else TileProvider.NO_TILE
    }, maxZoom)

    @Test
    fun tileIsDrawnFromTheFourTilesOfTheNextZoom() {
        val tile = provider(19).getTile(3, 5, 10)
        // Tile (3, 5) at zoom 10 covers x 6–7 and y 10–11 at zoom 11 (2 × 3, 2 × 3 + 1, 2 × 5, 2 ×
        // 5 + 1). These are fetched row by row.
        assertEquals(listOf(Triple(6, 10, 11), Triple(7, 10, 11), Triple(6, 11, 11), Triple(7, 11, 11)), asked)
        // Four 256 px tiles are drawn as a 2 × 2 grid, giving a width of 512.
        assertEquals(512, tile.width)
    }

    @Test
    fun atTheLastZoomTheSameTileIsScaledUp() {
        provider(10).getTile(3, 5, 10)
        // Zoom 10 is the last one, so there are no deeper tiles. Only the tile itself is fetched.
        assertEquals(listOf(Triple(3, 5, 10)), asked)
    }

    @Test
    fun withoutTilesThereIsNoTile() {
        // The NO_TILE instance itself is passed on when the source has no tiles.
        assertSame(TileProvider.NO_TILE, provider(19, hasTiles = false).getTile(3, 5, 10))
    }
}
