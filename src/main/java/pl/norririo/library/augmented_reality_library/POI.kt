/*
 * A geographic point of interest. Each instance gets its own random uuid.
 */
package pl.norririo.library.augmented_reality_library

import java.util.UUID

class POI(val name: String, val description: String, val latitude: Double, val longitude: Double, val itemId: Int = 0)
{
    var distaceFromUser : Long = 0;
    val uuid = UUID.randomUUID()
}
