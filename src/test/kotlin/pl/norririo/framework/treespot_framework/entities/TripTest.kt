/*
 * Writes a Trip to a Parcel and reads it back, expecting id, distance, name, position and one
 * params entry to come through unchanged.
 */
package pl.norririo.framework.treespot_framework.entities

import android.os.Parcel
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripTest {

    @Test
    fun theTripsNamePositionAndParamsSurviveAParcelRoundTrip() {
        val trip = Trip(4, distance = 12.5).apply {
            name = "Szlak"
            position = LatLng(50.1, 23.2)
            params["colour"] = 3 to "red"
        }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(trip, 0)
        // The read position goes back to 0 so that reading starts where writeParcelable began.
        parcel.setDataPosition(0)

        // Trip's class loader is passed so the parcel can find the Trip class when it reads the
        // object back.
        val back = parcel.readParcelable<Trip>(Trip::class.java.classLoader)!!
        assertEquals(listOf(4, 12.5, "Szlak", LatLng(50.1, 23.2), 3 to "red"), listOf(back.id, back.distance, back.name, back.position, back.params["colour"]))
    }
}
