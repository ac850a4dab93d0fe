/*
 * Room table of trips; the id is supplied by callers, not generated.
 */
package pl.norririo.library.audio_manager_library.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AudioTrip(@PrimaryKey var id: Int = 0, var name: String = "")
