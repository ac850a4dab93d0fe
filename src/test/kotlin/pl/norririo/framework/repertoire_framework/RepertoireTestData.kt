/*
 * Builds the shared repertoire fixture: translation, show, genre and show-time tables for
 * MallTestDatabase.start. Show times are computed from the current day, so tests that depend on a
 * date window keep working whenever they run. Tests compare loaded Dates with at(), which gives
 * the same instant as the stored time() text for the same arguments.
 */
package pl.norririo.framework.repertoire_framework

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import pl.norririo.framework.mall_framework.MallTestDatabase.table

/**
 * A film at two venues and a play at one, with show times counted in days from today.
 */
object RepertoireTestData {

    /**
     * Takes the current moment, moves it by whole days and sets the clock time, zeroing seconds
     * and milliseconds so that two calls with equal arguments give equal Dates. For example, at(1,
     * 18) is tomorrow at 18:00:00.000 in the default time zone. Calendar.add rolls over month and
     * year ends.
     */
    fun at(daysFromToday: Int, hour: Int, minute: Int = 0): Date = Calendar.getInstance().apply {
        add(Calendar.DATE, daysFromToday)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /**
     * Renders at() in the text form the time column stores, so a row written with time(0, 20, 30)
     * reads back as at(0, 20, 30).
     */
    private fun time(daysFromToday: Int, hour: Int, minute: Int = 0) =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at(daysFromToday, hour, minute))

    /**
     * Venue 200 gets film 100 today at 18:00 and 20:30, tomorrow at 18:00, and nine days ahead.
     * Venue 201 gets the film today at 19:00 and tomorrow at 20:00, and play 102 in two days at
     * 17:00. The play's empty dates and zero year supply the missing-value cases.
     */
    val tables = arrayOf(
            table("item_translation", "item_id", "lang", "name", "description", rows = listOf(
                    listOf(100, "pl", "Kobieta na wojnie", "<p>Film</p>"),
                    listOf(102, "pl", "Hamlet", "<p>Sztuka</p>"),
                    listOf(200, "pl", "Kino Sokół", ""),
                    listOf(201, "pl", "Dom Kultury", ""))),
            table("show", "item_id", "genre_id", "type", "release_date", "release_date_pl", "duration", "production_year",
                    "country", "director", rows = listOf(
                    listOf(100, 1, "movie", "2018-05-22", "2018-11-16", 101, 2018, "Islandia", "Benedikt Erlingsson"),
                    listOf(102, 2, "play", "", "", 180, 0, "", "Jan Englert"))),
            table("venue_genre_translation", "venue_genre_id", "lang", "name", rows = listOf(
                    listOf(1, "pl", "Dramat"), listOf(2, "pl", "Tragedia"))),
            table("venue_show_time", "show_item_id", "venue_item_id", "time", rows = listOf(
                    listOf(100, 200, time(0, 18)),
                    listOf(100, 200, time(0, 20, 30)),
                    listOf(100, 200, time(1, 18)),
                    listOf(100, 201, time(0, 19)),
                    listOf(100, 201, time(1, 20)),
                    listOf(100, 200, time(9, 18)),
                    listOf(102, 201, time(2, 17)))))
}
