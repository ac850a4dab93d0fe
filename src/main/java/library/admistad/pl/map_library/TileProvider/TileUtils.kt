/*
 * Builds a stored tile's path as root/Mapy offline/folder/zoom/x/y.png.tile under external
 * storage, e.g. folder Mapnik, zoom 5, x 17, y 10 ends in Mapnik/5/17/10.png.tile.
 */
package library.admistad.pl.map_library.TileProvider

import android.os.Environment
import java.io.File

class TileUtils {

    companion object{
        fun getFilePath(folder:String, zoom: Int, x: Int, y: Int): String {
            val sdCard = Environment.getExternalStorageDirectory()

            return sdCard.path+ File.separator+"Mapy offline" +
                    File.separator +folder+ File.separator+ zoom+File.separator + x + File.separator + y + ".png.tile"
        }
    }

}
