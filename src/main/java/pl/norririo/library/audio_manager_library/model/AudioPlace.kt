/*
 * Room table of a trip's places. tripId references AudioTrip.id, so deleting a trip deletes its
 * places too, and tripId is indexed.
 */
package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    indices = [Index("tripId")],
    foreignKeys = [ForeignKey(
        entity = AudioTrip::class,
        parentColumns = ["id"],
        childColumns = ["tripId"],
        onDelete = ForeignKey.CASCADE
    )]
)
open class AudioPlace(
    var name: String = "",
    var latitude: Double?,
    var longitude: Double?,
    var locationRadius: Double,
    var uri: String? = "",
    var resourceId: Int = -1,
    var itemId: Int,
    var position: Int,
    var tripId: Int,
    @PrimaryKey(autoGenerate = true) var id: Long = 0L
) {
    /**
     * Equality ignores the generated id and the coordinates: two rows with the same itemId and
     * tripId count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is AudioPlace && itemId == other.itemId && tripId == other.tripId
    }
}
