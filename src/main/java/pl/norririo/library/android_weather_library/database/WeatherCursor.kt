/*
 * Wraps a query cursor and turns its current row back into a Weather, reversing the ContentValues
 * mapping that DatabaseLoader writes.
 */
package pl.norririo.library.android_weather_library.database

import android.database.Cursor
import android.database.CursorWrapper
import pl.norririo.library.android_weather_library.model.global.Weather

class WeatherCursor(cursor: Cursor) : CursorWrapper(cursor) {

    /**
     * Reads only the row the cursor is on, and the caller moves it. Columns are looked up by name,
     * so their order in the table does not matter.
     */
    fun getWeather(): Weather {
        val id = getLong(getColumnIndex(DbSchema.id))
        val time = getLong(getColumnIndex(DbSchema.time))
        // The now flag is stored as 1 or 0, and any value other than 1 reads as false.
        val now = getInt(getColumnIndex(DbSchema.now)) == 1
        val temperature = getInt(getColumnIndex(DbSchema.temperature))
        val city = getString(getColumnIndex(DbSchema.city))
        val countryCode = getString(getColumnIndex(DbSchema.countryCode))
        val pressure = getInt(getColumnIndex(DbSchema.pressure))
        val humidity = getInt(getColumnIndex(DbSchema.humidity))
        val windSpeed = getInt(getColumnIndex(DbSchema.windSpeed))
        val windAngle = getDouble(getColumnIndex(DbSchema.windAngle))
        val cloudiness = getInt(getColumnIndex(DbSchema.cloudiness))
        val rain = getDouble(getColumnIndex(DbSchema.rain))
        val snow = getDouble(getColumnIndex(DbSchema.snow))
        val sunrise = getLong(getColumnIndex(DbSchema.sunrise))
        val sunset = getLong(getColumnIndex(DbSchema.sunset))
        val icon = getString(getColumnIndex(DbSchema.icon))
        // Arguments follow the constructor order used in NetworkLoader, with id in sixth place.
        return Weather(time, now, temperature, city, countryCode, id, pressure, humidity,
                windSpeed, windAngle, cloudiness, rain, snow, sunrise, sunset, icon)
    }
}
