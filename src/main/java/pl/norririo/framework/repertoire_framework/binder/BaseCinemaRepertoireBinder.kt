/*
 * Shows a day-grouped list of show hours in a RecyclerView. The view is looked up once when the
 * binder is built, and bind then attaches a fresh layout manager and adapter.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire.HoursListAdapter
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire.HoursPerDay
import pl.norririo.framework.treespot_framework.R

open class BaseCinemaRepertoireBinder(itemView: View) {
    /**
     * This is null if the item view has no hours_list view or that view is not a RecyclerView, and
     * then bind does nothing.
     */
    protected open val hoursList: RecyclerView? = itemView.findViewById<View>(R.id.hours_list) as? RecyclerView

    fun bind(hoursPerDay: List<HoursPerDay>) {
        // The layout manager and adapter use the application context, not the item view's context.
        hoursList?.layoutManager = LinearLayoutManager(BaseTreespotApplication.application)
        // Days without any show hours are left out of the list
        hoursList?.adapter = HoursListAdapter(BaseTreespotApplication.application, hoursPerDay.filter { it.hours.isNotEmpty() })
    }
}
