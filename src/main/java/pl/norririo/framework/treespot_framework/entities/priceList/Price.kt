/*
 * Parcelable data record for one price entry; every field except id defaults to empty text or
 * zero.
 */
package pl.norririo.framework.treespot_framework.entities.priceList

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class Price(
    override val id: Int,
    var name:String="",
    var description: String="",
    var priceGroupId:Int=0,
    var sequence:Int = 0
) :Entity(id),Parcelable
