/*
 * A RecyclerView adapter that shows one row per HoursPerDay: a day label and that day's show times
 * on one line. Rows are inflated from row_cinema_hours. The label reads today or tomorrow from
 * string resources, and any other day shows an abbreviated weekday name. The hours are formatted
 * as HH:mm and joined with single spaces. The list is fixed at construction, and getItemCount
 * follows its size.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar

import pl.norririo.framework.core.extensions.isToday
import pl.norririo.framework.core.extensions.isTomorrow
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R

class HoursListAdapter(private val context: Context,
                       private val hours: List<HoursPerDay>) : RecyclerView.Adapter<HoursListAdapter.PhoneHolder>() {
    /**
     * "EEE" gives the short weekday name in the default locale. Both formats are shared by every
     * holder.
     */
    private val dayFormat = SimpleDateFormat("EEE")
    private val hourFormat = SimpleDateFormat("HH:mm")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneHolder =
            PhoneHolder(
                    LayoutInflater.
                            from(context).
                            inflate(R.layout.row_cinema_hours, parent, false)
            )

    override fun getItemCount(): Int = hours.size

    override fun onBindViewHolder(holder: PhoneHolder, position: Int) {
        holder.bind(hours[position])
    }

    /**
     * Inner, so bind can reach the adapter's dayFormat and hourFormat.
     */
    inner class PhoneHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val day: TextView = itemView.findViewById(R.id.day)
        /**
         * Inside the holder this field hides the adapter's hours list, so this.hours means the
         * TextView.
         */
        private val hours: TextView = itemView.findViewById(R.id.hours)

        fun bind(hoursPerDay: HoursPerDay) {
            // A Calendar is built from the date because isToday and isTomorrow take a Calendar.
            val calendar = Calendar.getInstance().apply { time = hoursPerDay.day }

            this.day.text = when {
                calendar.isToday() -> BaseTreespotApplication.getString(R.string.today)
                calendar.isTomorrow() -> BaseTreespotApplication.getString(R.string.tomorrow)
                else -> hoursPerDay.day.toDefaultString(dayFormat)
            }

            val builder = StringBuilder()
            hoursPerDay.hours.withIndex().forEach {
                builder.append(it.value.toDefaultString(hourFormat))
                // A space is added after every entry except the last, so 18:00 and 20:30 give
                // "18:00 20:30" with no trailing space. An empty list gives empty text.
                if (it.index != hoursPerDay.hours.size - 1) {
                    builder.append(" ")
                }
            }

            this.hours.text = builder.toString()
        }
    }
}
