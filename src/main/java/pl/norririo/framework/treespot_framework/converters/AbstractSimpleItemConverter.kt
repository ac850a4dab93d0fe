/*
 * Reads a simple item's name, place, category, flags, coordinates, photo and weight from a
 * database cursor into an entity. getColumns appends nine columns after the parent's. convert lets
 * the parent fill its part first, then continues from the returned index in the same column order,
 * and returns the next index so a subclass can keep reading.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

abstract class AbstractSimpleItemConverter<T : AbstractSimpleItem> : ItemMultimediaConverter<T>() {

    override fun getColumns(): MutableList<String> = (super.getColumns() + listOf(
            "item_translation.name",
            "item.address",
            "city_name",
            "item.category_id",
            "item.recommended",
            "item.latitude",
            "item.longitude",
            "photo_id",
            "item.weight")).toMutableList()


    override fun convert(cursor: Cursor, entity: T): Int {
        var index = super.convert(cursor, entity)
        // The coordinates are kept in locals so the position can be built only after both have
        // been read.
        var latitude = 0.0
        var longitude = 0.0

        indexes[index++].isCorrect {
            entity.name = cursor.getString(it)
        }

        indexes[index++].isCorrect {
            // A null address or city is stored as an empty string, while a null name is stored as
            // it is.
            entity.address = cursor.getString(it) ?: ""
        }

        indexes[index++].isCorrect {
            entity.city = cursor.getString(it) ?: ""
        }

        indexes[index++].isCorrect {
            entity.categoryId = cursor.getInt(it)
        }

        indexes[index++].isCorrect {
            entity.recommended = cursor.getInt(it)
        }

        indexes[index++].isCorrect {
            latitude = cursor.getDouble(it)
        }

        indexes[index++].isCorrect {
           longitude = cursor.getDouble(it)
        }

        indexes[index++].isCorrect {
            entity.photoId = cursor.getInt(it)
        }

        indexes[index++].isCorrect {
            entity.weight = cursor.getInt(it)
        }

        // A position is set only when both values are non-zero; for example, latitude 52.2 with
        // longitude 0.0 leaves the entity's position unchanged.
        if (latitude != 0.0 && longitude != 0.0) {
            entity.position = LatLng(latitude, longitude)
        }

        return index
    }
}
