/*
 * Feeds ItemConverter.convertSingle a one-row MatrixCursor and checks how its columns map onto the
 * item, mainly the phone list.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.types.CategoryType

@RunWith(RobolectricTestRunner::class)
class ItemConverterTest {

    @Test
    fun phonesAreSplitAtCommasLoseAFractionAndGetACountryCodeWhenElevenDigitsLong() {
        val cursor = MatrixCursor(arrayOf("id", "name", "phone", "type", "latitude", "longitude", "www"))
        cursor.addRow(arrayOf<Any?>(3, "Ratusz", "48123456789.0,600100200", "trip", 50.1, 0.0, null))

        val item = ItemConverter().convertSingle(cursor)

        assertEquals(3, item.id)
        assertEquals("Ratusz", item.name)
        // "48123456789.0" loses ".0" and leaves 11 digits, so its first two become the country
        // code: "+48 123456789". The 9-digit "600100200" is kept as it is.
        assertEquals(listOf("+48 123456789", "600100200"), item.phone)
        // The type column's text "trip" maps to CategoryType.TRIP.
        assertEquals(CategoryType.TRIP, item.categoryType)
        // a null text column becomes an empty string, a missing one keeps the default
        assertEquals("", item.www)
        assertEquals("", item.email)
        // one zero coordinate is enough to leave the position unset
        assertNull(item.position)
    }
}
