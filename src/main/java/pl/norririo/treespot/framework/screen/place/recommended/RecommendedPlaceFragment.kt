/*
 * Shows one recommended place and keeps its distance from the user up to date. The layout is
 * inflated, and the SimpleItem read from the fragment arguments fills the photo, the category
 * icon, the address and the name. onViewCreated runs prepareView and then observeLocation on the
 * same view and item. The location stream keeps writing into that view until the subscription held
 * in compositeDisposable is disposed.
 */
package pl.norririo.treespot.framework.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.location.LocationRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.getSimpleItem
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R

class RecommendedPlaceFragment : AbstractPostFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommended_item_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is filled and no location subscription starts. A null item
        // still reaches both calls, and each of them handles the null itself.
        arguments?.let { bundle ->
            bundle.getSimpleItem().let { simpleItem ->
                prepareView(view, simpleItem)
                observeLocation(view, simpleItem)
            }
        }
    }

    /**
     * Consecutive states that isTheSameLocation treats as equal are dropped, so the label is not
     * rewritten for the same fix. Non-success states map to the pair (-1, ""), which clears the
     * text. A null item also maps to the pair (-1, ""), which clears the text. The subscription is
     * added to compositeDisposable.
     */
    private fun observeLocation(view: View, simpleItem: SimpleItem?) {
        // Balanced-power updates are requested every 30L.toMilis(), and no faster than
        // 5L.toMilis(). A new request and subscription are made on each call, so calling this
        // twice for one view leaves two subscriptions writing the same label. Only the second
        // element of the distance pair is shown as text.
        LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setFastestInterval(5L.toMilis()).setInterval(30L.toMilis())
            .let { locationRequest ->
                observeUserLocation(locationRequest)
                    .distinctUntilChanged { t1, t2 -> t1.isTheSameLocation(t2) }
                    .subscribeOn(Schedulers.newThread())
                    .map { state ->
                        if (state is LocationState.Success) simpleItem?.calculateDistanceFromUser(state.location) ?: (-1L to "") else (-1L to "")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { distance ->
                        view.findViewById<TextView>(R.id.recommended_distance_from_user).text = distance?.second
                    }
            }.let { compositeDisposable.add(it) }
    }


    /**
     * A null item leaves the inflated views untouched. Images are loaded through the
     * application-wide imageManager by photo id and category id, while the text fields are set
     * directly.
     */
    private fun prepareView(
        view: View,
        simpleItem: SimpleItem?
    ) {
        simpleItem?.let {
            BaseTreespotApplication.imageManager.loadItemPicture(
                it.photoId,
                view.findViewById<ImageView>(R.id.recommended_image)
            )

            BaseTreespotApplication.imageManager.loadCategoryIcon(
                it.categoryId,
                view.findViewById<ImageView>(R.id.recommended_category_icon)
            )

            view.findViewById<TextView>(R.id.recommended_address).text = it.address
            view.findViewById<TextView>(R.id.recommended_name).text = it.name
        }
    }
}
