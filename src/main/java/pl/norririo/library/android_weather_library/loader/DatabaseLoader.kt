/*
 * Caches the latest weather list in SQLite. update replaces every row with a new list, and
 * getWeathers reads all rows back through WeatherCursor. The writable database is opened once and
 * kept for the loader's lifetime. getContentValues and WeatherCursor.getWeather must map the same
 * columns the same way, or a round trip will not give back equal values.
 */
package pl.norririo.library.android_weather_library.loader

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import pl.norririo.library.android_weather_library.database.DatabaseHelper
import pl.norririo.library.android_weather_library.database.DbSchema
import pl.norririo.library.android_weather_library.database.WeatherCursor
import pl.norririo.library.android_weather_library.model.global.DateType
import pl.norririo.library.android_weather_library.model.global.Weather

class DatabaseLoader(val context: Context) {

    private val databaseHelper = DatabaseHelper(context)
    /**
     * Opened in the constructor, so building a DatabaseLoader creates or opens the database file
     * at once.
     */
    private var database: SQLiteDatabase = databaseHelper.writableDatabase

    fun update(weathers: List<Weather>) {
        // Deleting every row first means the table holds only the newest list, and an empty list
        // leaves it empty.
        database.delete(DbSchema.table, null, null)

        (0 until weathers.size).forEach { i ->
            val values = getContentValues(weathers[i])
            database.insert(DbSchema.table, null, values)
        }
    }

    fun getWeathers(): List<Weather> {
        val weathers = ArrayList<Weather>()

        // use closes the cursor even if a row fails to map. On an empty table moveToFirst fails
        // and isAfterLast is true, so an empty list is returned.
        queryWeathers().use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                weathers.add(cursor.getWeather())
                cursor.moveToNext()
            }
        }
        return weathers
    }

    private fun queryWeathers(): WeatherCursor {
        // Reads all columns and rows with no ordering clause.
        val cursor = database.query(DbSchema.table, null, null, null, null, null, null)
        return WeatherCursor(cursor)
    }

    private fun getContentValues(weather: Weather): ContentValues {
        val values = ContentValues()

        values.put(DbSchema.id, weather.id)
        values.put(DbSchema.time, weather.time)
        // The date type is flattened to 1 for NOW and 0 otherwise, which getWeather reads back as
        // its Boolean flag.
        values.put(DbSchema.now, if (weather.dateType == DateType.NOW) 1 else 0)
        values.put(DbSchema.temperature, weather.temperature)
        values.put(DbSchema.city, weather.city)
        values.put(DbSchema.countryCode, weather.countryCode)
        values.put(DbSchema.pressure, weather.pressure)
        values.put(DbSchema.humidity, weather.humidity)
        values.put(DbSchema.windSpeed, weather.windSpeed)
        values.put(DbSchema.windAngle, weather.windAngle)
        values.put(DbSchema.cloudiness, weather.cloudiness)
        values.put(DbSchema.rain, weather.rain)
        values.put(DbSchema.snow, weather.snow)
        values.put(DbSchema.sunrise, weather.sunrise)
        values.put(DbSchema.sunset, weather.sunset)
        values.put(DbSchema.icon, weather.iconCode)

        return values
    }
}
