/*
 * Parcelable price entry within a price season, holding a name, description, and normal and
 * reduced amounts, with priceId handed to Entity as its identifier.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class PriceValue(
        val priceId: Int,
        var priceSeasonId: Int = 0,
        var name: String = "",
        var description: String = "",
        var normalValue: Float = 0f,
        var reducedValue: Float = 0f
) : Entity(priceId), Parcelable
