/*
 * Holds one event as a Parcelable data class, with its start and end dates both as Date values and
 * as strings, plus its distance, category, address and position. It exposes its name and inherited
 * coordinates through the item properties of AbstractSimpleItem. The companion builds three sort
 * comparators for events, by name, by start date and by numeric distance, each labelled with a
 * localized string.
 */
package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import java.util.ArrayList
import java.util.Date

/**
 * Parcelize generates the Parcelable CREATOR, so lint's ParcelCreator warning is suppressed here.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class SimpleEvent(

        override var id: Int,
        var dateStart: Date? = null,
        var dateEnd: Date? = null,
        var stringDateStart: String = "",
        var stringDateEnd: String = "",
        override val distanceFromUser: String = "",
        override var categoryId: Int = 0,
        override var name: String = "",
        override var address: String = "",
        override var recommended: Int = 0,
        override val numberDistanceFromUser: Long = -1,
        override var position: LatLng? = null,
        override var photoId: Int = -1

) : AbstractSimpleItem() {

    override val itemName: String get() {
        return name
    }

    override val itemLatitude: Double get() {
        return latitude
    }

    override val itemLongitude: Double get() {
        return longitude
    }

    companion object {

        /**
         * Each call builds a new list and reads its labels through
         * BaseTreespotApplication.application, so that application must be available before this
         * runs.
         */
        fun getComparators(): List<CollectionComparator<SimpleEvent>> {
            val list: MutableList<CollectionComparator<SimpleEvent>> = ArrayList()

            //name
            val nameComparator = fun(first: SimpleEvent, second: SimpleEvent): Int {
                // String.compareTo is case-sensitive and compares character codes, so "Zoo" sorts
                // before "apple".
                return first.name.compareTo(second.name)
            }
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.name), 1, false, nameComparator))

            //date
            val dateComparator = fun(first: SimpleEvent, second: SimpleEvent): Int {
                // An event with no start date compares equal to anything, so its place in the
                // result depends on the order of the input.
                return second.dateStart?.let { first.dateStart?.compareTo(it) } ?: 0
            }
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.date), 2, false, dateComparator))

            //length
            val lengthComparator = fun(first: SimpleEvent, second: SimpleEvent): Int {
                // This compares the numeric distance, not the distanceFromUser text, so 900 sorts
                // before 1200 even though "1200" < "900" as strings; the default of -1 sorts
                // before every non-negative distance.
                return if (first.numberDistanceFromUser < second.numberDistanceFromUser) -1 else if (first.numberDistanceFromUser == second.numberDistanceFromUser) 0 else 1
            }
            list.add(CollectionComparator(BaseTreespotApplication.application.getString(R.string.length), 3, false, lengthComparator))

            // The list holds the name, date and length comparators, in that order.
            return list
        }
    }
}
