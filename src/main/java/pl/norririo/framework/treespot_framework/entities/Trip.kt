/*
 * Models a full trip record as a Parcelable AbstractItem, with route distance, duration and
 * difficulty alongside the shared item fields for category, contact data, dates, multimedia and
 * categories. Unlike SimpleItem it is a plain class with no equals or hashCode of its own, so
 * equality comes from AbstractItem or object identity.
 */
package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

@SuppressLint("ParcelCreator")
@Parcelize
class Trip(
    override var id: Int,
    var distance: Double = 0.0,
    var duration: Int = 0,
    var difficulty: Int = 0,
    override var categoryId: Int = 0,
    override var parentId: Int = 0,
    override var position: LatLng? = LatLng(0.0, 0.0),
    override var postalCode: String = "",
    override var www: String = "",
    override var email: String = "",
    override var recommended: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var postCity: String = "",
    override var dateExpire: Date? = null,
    override var dateModify: Date? = null,
    override var dateAdd: Date? = null,
    override var phone: List<String> = listOf(),
    override var description: String = "",
    override var categoryType: CategoryType = CategoryType.ERROR,
    override var createdByUserId: Int = 0,
    override var dateEnd: Date? = null,
    override var dateStart: Date? = null,
    override var objectId: Int = 0,
    override var categoriesIds: List<ItemCategory> = listOf(),
    override var multimediaList: List<Multimedia> = listOf(),
    override var photoId: Int = -1,
    val params: @RawValue HashMap<String, Pair<Int, String>> = hashMapOf()
) : AbstractItem() {

    /**
     * The generic accessors return the name and the inherited latitude and longitude.
     */
    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude
}
