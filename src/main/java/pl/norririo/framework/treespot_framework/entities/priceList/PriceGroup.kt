/*
 * Parcelable data record for a group of prices; only id is required, and reducedPrices defaults to
 * false.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class PriceGroup(
    override val id: Int,
    var itemId:Int = 0,
    var name: String = "",
    var description: String = "",
    var sequence: Int = 0,
    var reducedPrices: Boolean = false
) : Entity(id), Parcelable
