/*
 * Parcelable record pairing text content with itemId, which is also passed to Entity as its id.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class PriceInfo(
        val itemId: Int,
        var content:String=""
): Entity(itemId),Parcelable
