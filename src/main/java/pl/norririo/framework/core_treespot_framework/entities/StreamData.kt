/*
 * Holds a stream's url and its type, read from the JSON key "type". streamType returns HTML for
 * any type value, matching or not.
 */
package pl.norririo.framework.core_treespot_framework.entities

import com.squareup.moshi.Json

data class StreamData(
    var url: String,
    @Json(name = "type")
    var typeValue: String
) {
    var streamType: StreamType = StreamType.HTML
        get() {
            return when (typeValue) {
                StreamType.HTML.tag -> StreamType.HTML
                else -> StreamType.HTML
            }
        }
}
