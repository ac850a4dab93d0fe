/*
 * Registers with Koin one Room database and three repositories, each wrapping one DAO taken from
 * that database. Invoking the object returns this definition for loading into Koin.
 */
package pl.norririo.library.audio_manager_library

import androidx.room.Room
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module
import pl.norririo.library.audio_manager_library.database.AudioguideDatabase
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.database.audio_trip.RoomAudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.RoomCurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.RoomVisitedPlacesRepository

object AudioguideModule {
    private val module: () -> ModuleDefinition = module {

        // Kept as a singleton so every repository shares one database; when the stored schema
        // version has no migration path, Room drops and rebuilds the tables and discards saved
        // data.
        single<AudioguideDatabase> {
            Room.databaseBuilder(
                androidApplication(),
                AudioguideDatabase::class.java,
                "audioguide_database"
            )
                .fallbackToDestructiveMigration()
                .build()
        }

        // Each repository resolves the database through get, so whichever repository is requested
        // first also opens the shared database.
        single<AudioTripRepository> {
            RoomAudioTripRepository(get<AudioguideDatabase>().audioTripDao)
        }

        single<CurrentPlacesRepository> {
            RoomCurrentPlacesRepository(get<AudioguideDatabase>().currentPlacesDao)

        }

        single<VisitedPlacesRepository> {
            RoomVisitedPlacesRepository(get<AudioguideDatabase>().visitedPlacesDao)

        }
    }

    operator fun invoke(): () -> ModuleDefinition = module

}
