/*
 * Keeps one shared, process-wide list of photos. putToCache appends to it, and getFromCache hands
 * back everything stored so far and then empties it, so each photo is returned by one read only.
 */
package pl.norririo.library.photopager.model

object SaveCache {
    private val files = mutableListOf<Photo>()

    fun putToCache(files: List<Photo>) {
        this.files.addAll(files)
    }

    fun getFromCache(): List<Photo> {
        val result = mutableListOf<Photo>()
        result.addAll(files)
        files.clear()
        return result
    }
}
