/*
 * Converts a one-row MatrixCursor with SimpleItemConverter. An empty date_add must leave the date
 * unset and add no custom attribute. A filled date_modify must be parsed, and
 * multimedia_column_photo = 1 must set the photo flag.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.MatrixCursor
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateAdd
import pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues.dateModify

@RunWith(RobolectricTestRunner::class)
class SimpleItemConverterTest {

    @Test
    fun datesAndMultimediaFlagsGoToTheCustomAttributesAndAnEmptyDateStaysUnset() {
        // The Robolectric application is placed in BaseTreespotApplication before any conversion
        // runs.
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
        val cursor = MatrixCursor(arrayOf("id", "date_add", "date_modify", "multimedia_column_photo", "name", "weight"))
        cursor.addRow(arrayOf<Any?>(4, "", "2020-01-02 10:30:00", 1, "Cerkiew", 3))

        val item = SimpleItemConverter().convertSingle(cursor)

        // The expected value is parsed with the same pattern in the default time zone, so both
        // sides describe the same instant.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 10:30:00"), item.dateModify)
        assertNull(item.dateAdd)
        // An empty date string adds no "item.date_add" key to customAttributes, on top of leaving
        // dateAdd null.
        assertFalse(item.customAttributes.containsKey("item.date_add"))
        assertTrue(item.hasPhoto)
        // Name and weight are compared as strings in one list, so a single assertion covers both.
        assertEquals(listOf("Cerkiew", "3"), listOf(item.name, item.weight.toString()))
    }
}
