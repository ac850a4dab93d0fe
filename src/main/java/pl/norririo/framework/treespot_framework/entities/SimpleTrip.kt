/*
 * A parcelable trip record that adds route length, duration and difficulty to the shared item
 * fields, and supplies the comparators used to sort lists of trips. Each comparator pairs a label
 * read from the application's string resources with a numeric key and a comparison function, and
 * getComparators returns them in key order 1 to 6. The eager comparators read resources as soon as
 * the companion is initialized, so BaseTreespotApplication.application must already be set; only
 * distanceComparator waits until first use.
 */
package pl.norririo.framework.treespot_framework.entities

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

@Parcelize
data class SimpleTrip (
    override var id: Int,
    var distance: Double = 0.0,
    var duration: Int = 0,
    var difficulty: Int = 0,
    override val distanceFromUser: String = "",
    override var categoryId: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var recommended: Int = 0,
    override val numberDistanceFromUser: Long = -1,
    override var position: LatLng? = null,
    override var photoId: Int = -1,
    override var weight: Int = -1,
    override val customAttributes: @RawValue HashMap<String, Any> = HashMap(),
) : AbstractSimpleItem() {

    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude

    companion object {
        /**
         * String.compareTo is case-sensitive, so uppercase names order before lowercase ones.
         */
        val nameComparator = CollectionComparator<SimpleTrip>(
            BaseTreespotApplication.application.getString(R.string.name),
            1,
            reversed = false
        ) { o1, o2 ->
            o1.name.compareTo(o2.name)
        }
        /**
         * A zero distance is treated as Double.MAX_VALUE so trips without a length go last, e.g.
         * lengths 0.0, 3.5, 1.2 sort as 1.2, 3.5, 0.0.
         */
        val lengthComparator = CollectionComparator<SimpleTrip>(
            BaseTreespotApplication.application.getString(R.string.length),
            2,
            reversed = false
        ) { o1, o2 ->
            val first = if (o1.distance == 0.0) {
                Double.MAX_VALUE
            } else {
                o1.distance
            }
            val second = if (o2.distance == 0.0) {
                Double.MAX_VALUE
            } else {
                o2.distance
            }
            first.compareTo(second)
        }
        /**
         * Ascending duration, so trips left at the default 0 sort first.
         */
        val durationComparator = CollectionComparator<SimpleTrip>(
            BaseTreespotApplication.application.getString(R.string.duration),
            3,
            reversed = false
        ) { o1, o2 ->
            o1.duration.compareTo(o2.duration)
        }
        val difficultyComparator = CollectionComparator<SimpleTrip>(
            BaseTreespotApplication.application.getString(R.string.difficulty),
            4,
            reversed = false
        ) { o1, o2 ->
            o1.difficulty.compareTo(o2.difficulty)
        }
        /**
         * Built on first access, which happens at the latest when getComparators runs.
         */
        val distanceComparator by lazy {
            CollectionComparator<SimpleTrip>(
                BaseTreespotApplication.application.getString(R.string.distance),
                5,
                reversed = false
            ) { o1, o2 ->
                val first = if (o1.numberDistanceFromUser == -1L) {
                    Long.MAX_VALUE
                } else {
                    o1.numberDistanceFromUser
                }
                val second = if (o2.numberDistanceFromUser == -1L) {
                    Long.MAX_VALUE
                } else {
                    o2.numberDistanceFromUser
                }
                if (first < second) {
                    -1
                } else if (first == second) {
                    0
                } else {
                    1
                }
            }
        }
        /**
         * The operands are swapped, so higher weight comes first: weights 2, 5, -1 sort as 5, 2,
         * -1.
         */
        val weightComparator = CollectionComparator<SimpleTrip>(
            BaseTreespotApplication.application.getString(R.string.weight),
            6,
            reversed = false
        ) { o1, o2 -> o2.weight.compareTo(o1.weight) }

        /**
         * Builds a new list on each call, so callers can change it without affecting the shared
         * comparators.
         */
        fun getComparators(): List<CollectionComparator<SimpleTrip>> = mutableListOf<CollectionComparator<SimpleTrip>>().apply {
            add(nameComparator)
            add(lengthComparator)
            add(durationComparator)
            add(difficultyComparator)
            add(distanceComparator)
            add(weightComparator)
        }
    }

    /**
     * Delegates to the application settings, passing this trip's distance, category and id.
     */
    fun calculateTripDuration() = BaseTreespotApplication.settings.calculateTripDuration(distance, categoryId, id)

    /**
     * Copies only the shared item fields and drops distance, duration and difficulty;
     * customAttributes passes the same map reference, so changes to it show through both objects.
     */
    fun asSimpleItem() = SimpleItem(
        id = id,
        categoryId = categoryId,
        name = name,
        address = address,
        city = city,
        recommended = recommended,
        distanceFromUser = distanceFromUser,
        numberDistanceFromUser = numberDistanceFromUser,
        position = position,
        photoId = photoId,
        weight = weight,
        customAttributes = customAttributes
    )
}
