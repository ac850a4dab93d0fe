/*
 * Parcelable source of trip POIs: loadPois gets one callback that takes a SqlBuilder and another
 * that takes the resulting item list.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Parcelable

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

interface TripSelectorPoiLoader<T : AbstractSimpleItem> : Parcelable {
    fun loadPois(
        databaseLoader: (SqlBuilder) -> Unit,
        poiSetter: (List<T>) -> Unit
    )
}
