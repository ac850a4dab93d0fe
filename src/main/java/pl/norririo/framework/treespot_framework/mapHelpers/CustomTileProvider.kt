/*
 * Serves 512-pixel map tiles read from an asset folder laid out as zoom/x/y.png, keeping each
 * decoded Tile in a HashMap keyed by its asset path. loadTilesFromAssets walks the three directory
 * levels and fills the cache up front, while getTile answers from the cache or reads the asset on
 * demand. Both read a file through createTile, which drains the stream through readBytes into a
 * byte array. IOExceptions are printed and swallowed, so a missing asset yields a null tile rather
 * than an exception.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import android.content.Context
import android.content.res.AssetManager
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.HashMap

class CustomTileProvider(context: Context, folder: String) : TileProvider {

    private val context: Context
    /**
     * Keys are full asset paths such as folder/12/2290/1340.png, and only tiles that were read
     * successfully are put in.
     */
    private val tiles = HashMap<String, Tile?>()
    private val SIZE = 512
    private val folder: String

    init {
        this.context = context
        this.folder = folder
    }

    fun loadTilesFromAssets() {
        var iStream: InputStream? = null
        try {
            val assetManager: AssetManager = context.getAssets()
            for (folderZoom in assetManager.list(folder)!!) {
                val folderG: String = "$folder${File.separator}$folderZoom"
                for (folderX in assetManager.list(folderG)!!) {
                    val folderF = "$folderG${File.separator}$folderX"
                    for (image in assetManager.list(folderF)!!) {
                        val imagePath = "$folderF${File.separator}$image"
                        iStream = assetManager.open(imagePath)
                        val tileData = createTile(iStream)
                        val tile = Tile(SIZE, SIZE, tileData)
                        tiles.put(imagePath, tile)
                        val x = folderX.toInt()
                        // The y index is the file name up to its first dot, so "1340.png" gives
                        // 1340; a name that is not numeric throws NumberFormatException, which the
                        // IOException handler does not catch.
                        val y = image.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                        val zoom = folderZoom.toInt()
                        getTile(x, y, zoom)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                iStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        var iStream: InputStream? = null
        var tile: Tile? = null
        val imagePath: String = "$folder${File.separator}$zoom${File.separator}$x${File.separator}$y.png"
        // A cached path returns at once without opening the asset again.
        if (tiles.containsKey(imagePath)) {
            return tiles[imagePath]
        }
        try {
            iStream = context.assets.open(imagePath)
            tile = Tile(SIZE, SIZE, createTile(iStream))
            tiles.put(imagePath, tile)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                iStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return tile
    }

    @Throws(IOException::class)
    private fun createTile(`is`: InputStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        readBytes(`is`, buffer)
        return buffer.toByteArray()
    }

    @Throws(IOException::class)
    private fun readBytes(inputStream: InputStream, buffer: OutputStream): Long {
        val BUFFER_SIZE = 4096
        val localBuffer = ByteArray(BUFFER_SIZE)
        var totalBytesRead: Long = 0
        var bytesRead: Int
        // Copies in 4096-byte chunks until read reports end of stream with -1; the running total
        // is returned, but createTile ignores it.
        while ((inputStream.read(localBuffer).also { bytesRead = it }) != -1) {
            buffer.write(localBuffer, 0, bytesRead)
            totalBytesRead += bytesRead.toLong()
        }
        return totalBytesRead
    }
}
