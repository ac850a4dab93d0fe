package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Context
import android.view.View

import com.google.android.gms.maps.model.Marker

import kotlinx.android.synthetic.main.simple_info_window_row.view.*

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter

import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.framework.R

/**
 * Delegate for displaying custom layout when marker clicked in cluster manager controller.
 */
class SimpleItemInfoWindowAdapter<T : AbstractSimpleItem>(context: Context): AbstractClusterInfoAdapter<T>(context) {
    /**
     * One inflated view is reused for every marker, so each call must overwrite every field it
     * shows.
     */
    private var view: View? = null

    /**
     * Get custom layout for selected object when marker clicked.
     *
     * @param marker clicked marker, can be cluster or single point.
     * @param item item from marker.
     * @return custom layout for info window.
     */
    override fun getInfoWindow(marker: Marker, item: T?): View {
        // Inflated with no parent because the map draws the info window itself.
        if (view == null) view = layoutInflater.inflate(R.layout.simple_info_window_row, null)

        val localView = view!!
        // For a null item, such as a cluster marker, the view keeps whatever the previous item
        // left in it.
        item?.let {
            if (it.hasPhoto) {
                val url: String = UrlProvider.getItemPictureUrl(it.photoId)
                // The marker is passed along so the window can be redrawn once the image finishes
                // loading.
                loadImageFromUrl(url, localView.place_image, marker)
            } else {
                localView.place_image.setImageResource(R.drawable.no_photo)
            }
            localView.place_name.text = it.name
        }
        return localView
    }

    /**
     * No custom contents layout is provided.
     *
     * @param marker clicked marker, can be cluster or single point.
     * @param itemFromMarker item from marker.
     * @return always null.
     */
    override fun getInfoContents(marker: Marker, itemFromMarker: T?): Nothing? = null
}
