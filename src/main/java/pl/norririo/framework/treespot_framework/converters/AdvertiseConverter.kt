/*
 * Maps one database cursor row into an Advertise entity. getColumns names thirteen table-qualified
 * columns from advertise_translation and advertise, and convert reads them through indexes in the
 * same order, writing each value into the entity it is given. Latitude and longitude are collected
 * into locals first and joined into a single LatLng only after all columns are read.
 */
package pl.norririo.framework.treespot_framework.converters

import android.annotation.SuppressLint
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.Advertise
import java.text.SimpleDateFormat

class AdvertiseConverter : ConverterImpl<Advertise>() {
    override fun createInstance(id: Int) =
        Advertise(id)

    override fun getColumns() = mutableListOf(
        "advertise_translation.title",
        "advertise_translation.description",
        "advertise.photo",
        "advertise.date_start",
        "advertise.date_end",
        "advertise.type",
        "advertise.item_id",
        "advertise.radius",
        "advertise.latitude",
        "advertise.longitude",
        "advertise.recommended",
        "advertise.display_on_trips",
        "advertise.user_id"

    )

    @SuppressLint("SimpleDateFormat")
    override fun convert(cursor: Cursor, entity: Advertise): Int {
        // Both coordinates stay 0.0 unless their columns are read, and the check before the return
        // treats 0.0 as no value.
        var latitude = 0.0
        var longitude = 0.0

        // Each indexes slot pairs with the column at the same position in getColumns, so
        // reordering one list without the other would put values into the wrong fields.
        indexes[0].isCorrect { it ->
            entity.title = cursor.getNullableString(it)
        }
        indexes[1].isCorrect { it ->
            entity.description = cursor.getNullableString(it)
        }
        indexes[2].isCorrect { it ->
            entity.photo = cursor.getNullableString(it)
        }
        // Start and end dates are parsed with a date-only pattern, such as 2020-05-01, not with
        // getDate's default form.
        indexes[3].isCorrect { it ->
            entity.dateStart = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd"))
        }
        indexes[4].isCorrect { it ->
            entity.dateEnd = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd"))
        }
        // A null type string is passed to CategoryType.fromString as an empty string.
        indexes[5].isCorrect { it ->
            entity.type = CategoryType.fromString(cursor.getString(it) ?: "")
        }
        indexes[6].isCorrect { it ->
            entity.itemId = cursor.getInt(it)
        }
        indexes[7].isCorrect { it ->
            entity.radius = cursor.getInt(it)
        }
        indexes[8].isCorrect { it ->
            latitude = cursor.getDouble(it)
        }
        indexes[9].isCorrect { it ->
            longitude = cursor.getDouble(it)
        }
        indexes[10].isCorrect { it ->
            entity.recommended = cursor.getBoolean(it)
        }
        indexes[11].isCorrect { it ->
            entity.displayOnTrips = cursor.getBoolean(it)
        }
        indexes[12].isCorrect {
            entity.userId = cursor.getInt(it)
        }
        // Both values must be nonzero, so latitude 52.2 with longitude 0.0 leaves position as it
        // was.
        if (latitude != 0.0 && longitude != 0.0)
            entity.position = LatLng(latitude, longitude)
        // Returns 13, the number of columns listed in getColumns.
        return 13
    }
}
