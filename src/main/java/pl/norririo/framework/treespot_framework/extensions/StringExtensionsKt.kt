/*
 * Parses date strings with SimpleDateFormat; default formats are built anew on each call, and
 * unparseable input raises ParseException.
 */
package pl.norririo.framework.treespot_framework.extensions

import java.text.SimpleDateFormat
import java.util.Date

fun String.toTreespotDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) = toDate(dateFormat)

fun String.toDateWithoutHours(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")) = toDate(dateFormat)

fun String.toDate(dateFormat: SimpleDateFormat): Date {
    return  dateFormat.parse(this)
}
