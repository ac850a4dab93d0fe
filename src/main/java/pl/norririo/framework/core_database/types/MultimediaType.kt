/*
 * Enumerates multimedia kinds, each with a numeric code and a text tag that forms its column name,
 * and maps codes back to entries through EnumConverter.
 */
package pl.norririo.framework.core_database.types

import pl.norririo.framework.core.converters.EnumConverter

enum class MultimediaType(val value: Int, val text: String) {
    IMAGE(1, "photo"),
    SOUND(3, "sound"),
    YOUTUBE(7, "youtube"),
    OLD_PHOTO(8, "oldphoto"),
    STREAM(10, "stream"),
    PANORAMA(4, "panorama"),
    ERROR(-1, "error");

    private val multimediaAlias = "multimedia_column"

    /**
     * For example, IMAGE gives multimedia_column_photo.
     */
    val specificColumnName = "${multimediaAlias}_$text"

    /**
     * Returns the numeric code, so IMAGE prints as 1.
     */
    override fun toString(): String {
        return "${value}"
    }

    companion object {
        fun fromInt(i: Int): MultimediaType = EnumConverter(MultimediaType.ERROR).convert(MultimediaType.values(), "$i") as MultimediaType

        /**
         * Column names for every entry except ERROR, six in all.
         */
        fun getColumns(): List<String> {
            return values().filter {
                return@filter it != ERROR
            }.map{
                return@map it.specificColumnName
            }.toMutableList()
        }
    }
}
