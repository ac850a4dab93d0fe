/*
 * Item is a parcelable record for one place or event, with its location, contact data, dates,
 * category and media, exposed to AbstractItem through name and coordinate accessors. Its only
 * behavior hands the item's title and start and end times to the device calendar app through an
 * insert intent.
 */
package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.provider.CalendarContract
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

/**
 * Data model representing information about single item
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class Item (
    override var id: Int = 0,
    override var categoryId: Int = 0,
    override var parentId: Int = 0,
    override var position: LatLng? = null,
    override var postalCode: String = "",
    override var www: String = "",
    override var email: String = "",
    override var recommended: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var dateExpire: Date? = null,
    override var dateModify: Date? = null,
    override var dateAdd: Date? = null,
    override var phone: List<String> = emptyList(),
    override var description: String = "",
    override var categoryType: CategoryType = CategoryType.ERROR,
    override var dateEnd: Date? = null,
    override var dateStart: Date? = null,
    override var objectId: Int = 0,
    override var categoriesIds: List<ItemCategory> = emptyList(),
    override var multimediaList: List<Multimedia> = emptyList(),
) : AbstractItem(id), Parcelable {

    /**
     * Exposes the plain name field as the generic item name.
     */
    override val itemName: String
        get() = name

    /**
     * Taken from the inherited latitude, not read from position here; itemLongitude below works
     * the same way.
     */
    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude

    /**
     * Puts current item to users calendar
     * start and end of current event must not be null
     *
     * @param context context of current app
     * @return true when calendar intent has been sent
     */
    fun putItemToCalendar(context: Context) : Boolean {
        // Date.time is a non-null Long, so this checks only that both dates are set. If dateStart
        // is null, no intent is built and the method returns false.
        if (dateStart?.time != null && dateEnd?.time != null) {
            // ACTION_INSERT on the Events URI opens the calendar's new-event screen, prefilled
            // with epoch-millisecond times, the item name as title and busy availability.
            context.startActivity(Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    dateStart!!.time
                )
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                    dateEnd!!.time
                )
                .putExtra(CalendarContract.Events.TITLE, name)
                .putExtra(CalendarContract.Events.AVAILABILITY,
                    CalendarContract.Events.AVAILABILITY_BUSY)
            )

            // True means the intent was passed to startActivity, not that an event was saved.
            return true
        }

        // Reached when either date is missing.
        return false
    }
}
