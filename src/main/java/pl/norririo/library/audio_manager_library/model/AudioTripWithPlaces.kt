/*
 * Room query result holding a trip and every AudioPlace whose tripId matches its id.
 */
package pl.norririo.library.audio_manager_library.model

import androidx.room.Embedded
import androidx.room.Relation

class AudioTripWithPlaces(
        @Embedded
        val audioTrip: AudioTrip) {

    @Relation(parentColumn = "id", entityColumn = "tripId")
    var audioPlaces: List<AudioPlace>? = null
}
