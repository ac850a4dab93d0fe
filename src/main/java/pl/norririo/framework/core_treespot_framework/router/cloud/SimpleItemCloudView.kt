/*
 * Builds the pop-up cloud for a map item: prepareView inflates a one-row layout and puts the
 * item's itemName into its name label, while getDuration hands the base class the duration field.
 */
package pl.norririo.framework.core_treespot_framework.router.cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import library.admistad.pl.map_library.Cloud.BaseCloudView

import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.model.MapItem

class SimpleItemCloudView<T:MapItem>(container: FrameLayout): BaseCloudView<T>(container) {

    override fun getDuration(): Long = duration

    override fun prepareView(item: T): View {
        val view = inflater.inflate(R.layout.row_cloud_view, null)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = item.itemName
        return view
    }

    /**
     * Nothing in this class assigns it, so getDuration always reports 0.
     */
    private var duration = 0L

}
