/*
 * Creates the SQLite store behind the weather cache at schema version 2, using the table name as
 * the database file name too.
 */
package pl.norririo.library.android_weather_library.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(
        val context: Context
) : SQLiteOpenHelper(context, DbSchema.table, null, 2) {

    override fun onCreate(db: SQLiteDatabase?) {
        // Columns are declared without types, so SQLite keeps each value as it is given. The id
        // column holds the weather condition id, while _id is the separate row key.
        db?.execSQL("create table ${DbSchema.table} " +
                "(_id integer primary key autoincrement," +
                "${DbSchema.id}, " +
                "${DbSchema.time}, " +
                "${DbSchema.now}, " +
                "${DbSchema.temperature}, " +
                "${DbSchema.city}," +
                "${DbSchema.countryCode}, " +
                "${DbSchema.pressure}, " +
                "${DbSchema.humidity}," +
                "${DbSchema.windSpeed}, " +
                "${DbSchema.windAngle}, " +
                "${DbSchema.cloudiness}," +
                "${DbSchema.rain}, " +
                "${DbSchema.snow}, " +
                "${DbSchema.sunrise}, " +
                "${DbSchema.sunset}, " +
                "${DbSchema.icon})")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
