/*
 * Maps setting rows to SettingEntity by storing each row's key and value as a custom attribute.
 */
package pl.norririo.framework.treespot_framework.settings

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.SettingEntity

class SettingsConverter : ConverterImpl<SettingEntity>() {
    /**
     * The id is ignored, so every call returns a fresh empty entity.
     */
    override fun createInstance(id: Int): SettingEntity {
        return SettingEntity()
    }

    override fun getColumns(): List<String> {
        return mutableListOf(
                "serviceTask",
                "value"
        )
    }

    /**
     * An attribute is stored only when both strings are non-null. If either is missing, the entity
     * is left unchanged.
     */
    override fun convert(cursor: Cursor, entity: SettingEntity): Int {
        var key: String? = null
        var value: String? = null
        indexes[0].isCorrect { key = cursor.getString(it) }
        indexes[1].isCorrect { value = cursor.getString(it) }
        key?.let { valueKey ->
            value?.let { valueValue ->
                entity.customAttributes[valueKey] = valueValue
            }
        }
        return 2
    }
}
