/*
 * Plain key-value pair of strings; unlike the parcelable models, it is not Parcelable.
 */
package pl.norririo.framework.core_database.updater.models

data class SettingsModel(
    val key: String,
    val value: String
)
