/*
 * Extends DateItemConverter with six multimedia flags for any AbstractSimpleItem subtype. The
 * parent's columns come first and MultimediaType's follow, so convert resumes reading indexes
 * where the parent stopped.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.extensions.getBoolean
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

abstract class ItemMultimediaConverter<T : AbstractSimpleItem> : DateItemConverter<T>() {
    override fun getColumns(): MutableList<String> {
        // The parent columns stay first so that their indexes line up with super.convert.
        val columns = super.getColumns()
        columns += MultimediaType.getColumns()
        return columns
    }

    override fun convert(cursor: Cursor, entity: T): Int {
        // Starts at the count of columns the parent consumed.
        var queryAnswer = super.convert(cursor, entity)


        //has photo
        isCorrect(indexes[queryAnswer++]) {
            entity.hasPhoto = cursor.getBoolean(it)
        }
        //has sound
        isCorrect(indexes[queryAnswer++]) {
            entity.hasSound = cursor.getBoolean(it)
        }
        //has youtube
        isCorrect(indexes[queryAnswer++]) {
            entity.hasYouTube = cursor.getBoolean(it)
        }
        //has old photo
        isCorrect(indexes[queryAnswer++]) {
            entity.hasOldPhoto = cursor.getBoolean(it)
        }
        // has stream
        isCorrect(indexes[queryAnswer++]) {
            entity.hasStream = cursor.getBoolean(it)
        }
        // has panorama
        isCorrect(indexes[queryAnswer++]) {
            entity.hasPanorama = cursor.getBoolean(it)
        }

        // The parent count plus six, so 4 becomes 10, which lets a further subclass continue from
        // here.
        return queryAnswer
    }
}
