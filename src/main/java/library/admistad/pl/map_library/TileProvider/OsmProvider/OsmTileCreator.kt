/*
 * Builds TileOverlayOptions for two layers, a standard OpenStreetMap layer and a cycle layer, both
 * at z-index -1 so they draw beneath overlays left at the default 0. An instance caches one
 * options object per layer and reads the screen density lazily from the context on first use. The
 * companion functions can also be called directly with an explicit density. On screens denser than
 * 2.5 each base provider is wrapped in a CanvasTileProvider.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.content.Context
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import library.admistad.pl.map_library.TileProvider.CustomTileProvider.CustomOfflineTileProvider

class OsmTileCreator(private val context: Context) {

    private val density: Float by lazy {
        context.resources.displayMetrics.density
    }

    private var tileProvider: TileOverlayOptions? = null
    private var cycleProvider: TileOverlayOptions? = null

    /**
     * The first call builds and caches the options; later calls return that same instance.
     */
    fun getOSMTileProvider(): TileOverlayOptions{
        if(tileProvider==null){
            tileProvider = createOSMTileProvider()
        }
        return tileProvider?: createOSMTileProvider()
    }

    fun getOSMCycleProvider(): TileOverlayOptions{
        if(cycleProvider==null){
            cycleProvider = createOSMCycleProvider()
        }
        return cycleProvider?: createOSMCycleProvider()
    }

    private fun createOSMTileProvider(): TileOverlayOptions{
        return Companion.createOSMTileProvider(density)
    }

    private fun createOSMCycleProvider(): TileOverlayOptions{
        return Companion.createOSMCycleProvider(density)
    }

    companion object {

        fun createOSMTileProvider(density: Float): TileOverlayOptions {
            // the tiles saved by the offline maps download first, else from the network
            val provider = CustomOfflineTileProvider("Mapnik", "http://a.tile.openstreetmap.org/%d/%d/%d.png")
            // screens denser than 2.5 get the provider wrapped in a CanvasTileProvider
            val provider1: TileProvider = if(density > 2.5) CanvasTileProvider(provider) else provider

            return TileOverlayOptions().tileProvider(provider1).apply {
                zIndex(Z_INDEX.toFloat())
            }
        }

        fun createOSMCycleProvider(density: Float): TileOverlayOptions {
            val provider = OSMCycleTileProvider()
            // Density 3.0 wraps the provider, while exactly 2.5 does not, because the test is
            // strictly greater.
            val provider1: TileProvider = if(density > 2.5) CanvasTileProvider(provider) else provider

            return TileOverlayOptions().tileProvider(provider1).apply {
                zIndex(Z_INDEX.toFloat())
            }
        }

        val Z_INDEX = -1
    }
}
