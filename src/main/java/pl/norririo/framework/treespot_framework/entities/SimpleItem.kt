/*
 * Defines a Parcelable list entry for a place on top of AbstractSimpleItem, holding its name,
 * address, category, distance from the user, optional map position, photo and weight. Equality
 * rests on the superclass check plus the id, not on the data-class fields. The companion holds
 * three comparators with localized labels for sorting by name, distance or weight, and builds a
 * SimpleItem from any AbstractSimpleItem. asSimpleTrip copies the same values into a SimpleTrip.
 */
package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * A default of -1 for numberDistanceFromUser, photoId and weight marks a value not yet set. The
 * distance comparator sorts -1 last, while the weight comparator compares raw ints and so puts -1
 * first.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class SimpleItem(
    override var id: Int,
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    override val distanceFromUser: String = "",
    override val numberDistanceFromUser: Long = -1,
    override var position: LatLng? = null,
    override var photoId: Int = -1,
    override var weight: Int = -1,
    @Transient override val customAttributes: @RawValue HashMap<String, Any> = HashMap()
) : AbstractSimpleItem() {

    /**
     * itemName, itemLatitude and itemLongitude expose the name and the inherited latitude and
     * longitude through the superclass's generic accessors.
     */
    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude

    /**
     * Replaces the data-class equality. Fields such as name or distance count only if super.equals
     * compares them, and the ids must also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleItem) return false
        if (!super.equals(other)) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // Stays in step with equals by mixing the same two parts; for example, a superclass hash
        // of 7 and an id of 5 give 7 * 31 + 5 = 222.
        return super.hashCode() * 31 + id
    }

    companion object {
        /**
         * The labels are resolved once, when the comparators are created, so
         * BaseTreespotApplication.application must be available by then.
         */
        val nameComparator = CollectionComparator<SimpleItem>(
            BaseTreespotApplication.application.getString(R.string.name),
            1,
            false
        ) { entity1, entity2 -> entity1.name.compareTo(entity2.name) }

        val distanceComparator = CollectionComparator<SimpleItem>(
            BaseTreespotApplication.application.getString(R.string.distance),
            2,
            false
        ) { entity1, entity2 ->
            // An unknown distance (-1) sorts last
            val distance1 = if (entity1.numberDistanceFromUser == -1L) Long.MAX_VALUE else entity1.numberDistanceFromUser
            val distance2 = if (entity2.numberDistanceFromUser == -1L) Long.MAX_VALUE else entity2.numberDistanceFromUser
            // Uses when instead of subtracting, which would overflow once Long.MAX_VALUE is
            // involved. For example, 120, -1 and 500 sort as 120, 500, then the unknown, and two
            // unknowns compare equal.
            when {
                distance1 < distance2 -> -1
                distance1 == distance2 -> 0
                else -> 1
            }
        }

        val weightComparator = CollectionComparator<SimpleItem>(
            BaseTreespotApplication.application.getString(R.string.weight),
            3,
            false
        ) { entity1, entity2 -> entity1.weight.compareTo(entity2.weight) }

        /**
         * Because this is a getter, each read builds a new list of the same three comparator
         * instances, in the order name, distance, weight.
         */
        val comparators: List<CollectionComparator<SimpleItem>>
            get() = listOf(
                nameComparator,
                distanceComparator,
                weightComparator
            )

        /**
         * Copies the twelve constructor fields by name from any AbstractSimpleItem; nothing else
         * the source carries is kept.
         */
        fun fromAbstractSimpleItem(abstractSimpleItem: AbstractSimpleItem) = SimpleItem(
            id = abstractSimpleItem.id,
            categoryId = abstractSimpleItem.categoryId,
            name = abstractSimpleItem.name,
            address = abstractSimpleItem.address,
            city = abstractSimpleItem.city,
            recommended = abstractSimpleItem.recommended,
            distanceFromUser = abstractSimpleItem.distanceFromUser,
            numberDistanceFromUser = abstractSimpleItem.numberDistanceFromUser,
            position = abstractSimpleItem.position,
            photoId = abstractSimpleItem.photoId,
            customAttributes = abstractSimpleItem.customAttributes,
            weight = abstractSimpleItem.weight
        )
    }

    /**
     * Produces a SimpleTrip with the same value in every field, passing id by position and the
     * rest by name.
     */
    fun asSimpleTrip() = SimpleTrip(
        id, distanceFromUser = distanceFromUser, categoryId = categoryId, name = name,
        address = address, city = city, recommended = recommended,
        numberDistanceFromUser = numberDistanceFromUser, position = position, photoId = photoId,
        weight = weight, customAttributes = customAttributes
    )
}
