/*
 * Maps one cursor row onto a Multimedia entity built from its id, reading six columns whose order
 * in getColumns matches the slots of indexes read in convert. Each value is assigned only inside
 * the isCorrect block for its slot, and convert returns how many columns it handled.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable

internal class MultimediaConverter: ConverterImpl<Multimedia>() {

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "multimedia.author",
            "multimedia.data",
            "multimedia.item_id",
            "multimedia.type",
            MultimediaTable.Translation.TITLE,
            "multimedia.role"
            )
    }

    override fun createInstance(id: Int): Multimedia {
        return Multimedia(id)
    }

    /**
     * Returns 6, the length of the column list; author and data may stay null through
     * getNullableString, while title and role fall back to an empty string.
     */
    override fun convert(cursor: Cursor, entity: Multimedia): Int {
        indexes[0].isCorrect {
            entity.author = cursor.getNullableString(it)
        }

        indexes[1].isCorrect {
            entity.setData(cursor.getNullableString(it))
        }

        indexes[2].isCorrect {
            entity.itemId = cursor.getInt(it)
        }

        indexes[3].isCorrect {
            // The stored integer becomes a MultimediaType through fromInt.
            entity.type = MultimediaType.fromInt(cursor.getInt(it))
        }

        indexes[4].isCorrect {
            entity.title = cursor.getString(it)?: ""
        }

        indexes[5].isCorrect {
            entity.role = cursor.getString(it)?: ""
        }

        return 6
    }
}
