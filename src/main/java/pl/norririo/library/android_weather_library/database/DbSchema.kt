/*
 * Names the cache table and its columns. The table creation, the row writer and the cursor reader
 * all use these names, so they agree on spelling.
 */
package pl.norririo.library.android_weather_library.database

class DbSchema {
    companion object {
        /**
         * Also used as the database file name.
         */
        const val table = "ANDROID_WEATHER_TABLE"
        const val time = "time"
        const val now = "now"
        const val temperature = "temperature"
        const val city = "city"
        const val countryCode = "countryCode"
        const val id = "id"
        const val pressure = "pressure"
        const val humidity = "humidity"
        const val windSpeed = "windSpeed"
        const val windAngle = "windAngle"
        const val cloudiness = "cloudiness"
        const val rain = "rain"
        const val snow = "snow"
        const val sunrise = "sunrise"
        const val sunset = "sunset"
        const val icon = "icon"
    }
}
