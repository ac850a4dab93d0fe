/*
 * Update for one named table: structure strings plus rows of untyped values.
 */
package pl.norririo.framework.core_database.updater.models

data class UpdateModel(
    val table: String,
    val structure: Array<String>,
    val data: Array<Array<Any>>
)
