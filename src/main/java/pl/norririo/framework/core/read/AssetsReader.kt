/*
 * Reads an asset file as UTF-8 text into one string; a private helper parses such a file with
 * Moshi into the requested type, returning null on any error.
 */
package pl.norririo.framework.core.read

import android.content.res.AssetManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.BufferedReader
import java.io.InputStreamReader

class AssetsReader(private val assets: AssetManager) {

    fun read(fileName: String): String {
        val text = StringBuilder()
        try {

            val reader = BufferedReader(InputStreamReader(assets.open(fileName), "UTF-8"))

            try {
                var mLine: String? = ""
                // readLine strips line breaks, so the lines are joined with nothing between them.
                while (reader.readLine()?.also { mLine = it } != null) {
                    text.append(mLine)
                }
            } catch (e: IllegalStateException) {
                // return what has been read so far
            } finally {
                // Closes the stream even when reading stops early, keeping whatever text was
                // already collected.
                reader.close()
            }
        } catch (e: IllegalStateException) {
            // return what has been read so far
        }
        return text.toString()
    }

    private inline fun <reified T> readFromJson(fileName: String): T? {
        return try {
            val moshi = Moshi.Builder().build()
            val adapter: JsonAdapter<T> = moshi.adapter(T::class.java)
            adapter.fromJson(read(fileName))

        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}
