/*
 * A named marker at a Position, given a random UUID string as its default id.
 */
package pl.norririo.library.panorama_view.model

import java.util.UUID

data class RawMarker(val name: String, val position: Position, val id: String = UUID.randomUUID().toString())
