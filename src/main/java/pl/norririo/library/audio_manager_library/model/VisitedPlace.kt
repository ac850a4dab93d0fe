/*
 * Room table marking an item as visited within a trip; tripId and itemId together form the key.
 */
package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity

@Entity(primaryKeys = ["tripId", "itemId"])
class VisitedPlace(val tripId: Int, var itemId: Int) {

    override fun equals(other: Any?): Boolean {
        return other is VisitedPlace && tripId == other.tripId && itemId == other.itemId
    }
}
