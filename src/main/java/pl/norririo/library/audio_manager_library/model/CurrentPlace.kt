/*
 * Room table recording a trip's current place; rows get generated ids, but equality compares only
 * itemId and tripId.
 */
package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class CurrentPlace(
    var tripId: Int,
    var itemId: Int = 0,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
) {
    override fun equals(other: Any?): Boolean {
        return other is CurrentPlace && this.itemId == other.itemId && this.tripId == other.tripId
    }

}
