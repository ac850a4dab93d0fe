/*
 * Declares the Room database that holds four entity tables and exposes three DAOs, whose
 * implementations Room generates at build time.
 */
package pl.norririo.library.audio_manager_library.database

import androidx.room.Database
import androidx.room.RoomDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripDao
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesDao
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesDao
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTrip
import pl.norririo.library.audio_manager_library.model.CurrentPlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace

/**
 * Any change to these entity classes needs the version raised; with the destructive fallback set
 * where the database is built, that upgrade clears stored data.
 */
@Database(
    entities = [
        AudioPlace::class,
        AudioTrip::class,
        VisitedPlace::class,
        CurrentPlace::class
    ],
    version = 6
)
abstract class AudioguideDatabase : RoomDatabase() {
    abstract val audioTripDao: AudioTripDao
    abstract val visitedPlacesDao: VisitedPlacesDao
    abstract val currentPlacesDao: CurrentPlacesDao
}
