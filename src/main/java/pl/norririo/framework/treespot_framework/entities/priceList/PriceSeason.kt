/*
 * Parcelable season record whose start and end dates are nullable and default to null, so either
 * may be unset.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity
import java.util.Date

@Parcelize
data class PriceSeason(
    override val id: Int,
    var itemId:Int = 0,
    var name: String = "",
    var reducedPrices: Boolean = false,
    var dateStart: Date? = null,
    var dateEnd: Date? = null
) : Entity(id), Parcelable
