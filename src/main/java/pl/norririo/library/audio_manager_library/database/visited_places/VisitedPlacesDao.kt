/*
 * Declares the Room queries on the VisitedPlace table, each filtered by trip id; Room generates
 * the implementation.
 */
package pl.norririo.library.audio_manager_library.database.visited_places

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import pl.norririo.library.audio_manager_library.model.VisitedPlace

@Dao
interface VisitedPlacesDao {

    /**
     * The table's key is tripId plus itemId, so inserting a pair that already exists is skipped
     * and returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addVisitedPlace(place: VisitedPlace): Long

    @Query("SELECT * FROM VisitedPlace WHERE tripId=:tripId")
    fun getVisitedPlaces(tripId: Int): List<VisitedPlace>

    @Query("SELECT * FROM VisitedPlace WHERE tripId=:tripId")
    fun observeVisitedPlaces(tripId: Int): Flowable<List<VisitedPlace>>

    @Query("DELETE FROM VisitedPlace WHERE tripId=:tripId")
    fun removeVisitedPlaces(tripId: Int): Int

    @Query("SELECT COUNT(*) FROM VisitedPlace WHERE tripId=:tripId")
    fun observeVisitedPlacesSize(tripId: Int): Flowable<Int>

}
