/*
 * Supported file suffixes; toString returns the dotted suffix, so name templates can embed it
 * directly.
 */
package pl.norririo.framework.core_treespot_framework.file

enum class FileExtension(val ext: String) {
    GPX(".gpx"), PNG(".png"), JPG(".jpg"), MP3(".mp3");

    override fun toString(): String = ext
}
