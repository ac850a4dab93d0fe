/*
 * Holds finished SQL text plus its bind arguments, parcelable for Android; the secondary
 * constructor accepts a List.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RawSql(val sql: String, val array: Array<String>): Parcelable{
    constructor(sql: String, arguments: List<String>): this(sql, arguments.toTypedArray())
}
