/*
 * Base for a trip detail panel: subclasses fill it with trip, point, distance and POI data and
 * give its height, while this class tracks whether it is open and animates it. The public open and
 * close calls notify stateChangeListener and then delegate to the internal ones, which animate and
 * flip opened. Code that calls the internal variants directly changes the panel without notifying
 * the listener. Every path checks opened first, so a repeated open or close does nothing. The
 * listener is told true after opening, and false before closing.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.view.View

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.dip

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.view.closable.ManageableView
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

abstract class BaseTripDetailPanel(val view: View) : ManageableView {
    var opened = false

    override var stateChangeListener: ((Boolean) -> Unit)? = null

    abstract fun bindSegments(segments: List<MapSegment>)

    abstract fun bindTrip(trip: Trip)

    /**
     * The default has no navigation to show and returns null, meaning there is no subscription for
     * the caller to dispose.
     */
    open fun bindNavigation(navigationEmitter: Observable<NavigationMessage>, navigation: Navigation): Disposable? {
       return null
    }

    abstract fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>)

    abstract fun bindTrip(simpleTrip: SimpleTrip)

    abstract fun bindStartPointPosition(startPosition: LatLngAlt)

    abstract fun bindEndPointPosition(endPosition: LatLngAlt)

    abstract fun bindStartPoint(startPoint: String)

    abstract fun bindEndPoint(endPoint: String)

    abstract fun bindStartPointDistance(startPointDistance: Long)

    abstract fun bindEndPointDistance(endPointDistance: Long)

    override fun publicClose() {
        if (! opened) {
            return
        }
        stateChangeListener?.invoke(false)
        internalClose()
    }

    override fun internalClose() {
        if (! opened) {
            return
        }
        onAnimateClose()
        // opened becomes false at once while the animation is still running; the view only becomes
        // GONE in the end action.
        opened = false
    }

    open fun onAnimateClose() {
        // The panel height is treated as dp and converted to pixels, so the view slides down by
        // its own height while fading to transparent.
        view.animate().translationY(BaseTreespotApplication.application.dip(getPanelHeightWithPaddings()).toFloat()).alpha(0f).withEndAction { view.visibility = View.GONE }
    }

    abstract fun getPanelHeightWithPaddings(): Int

    override fun publicOpen() {
        if (opened) {
            return
        }
        internalOpen()
        stateChangeListener?.invoke(true)
    }

    override fun internalOpen() {
        if (opened) {
            return
        }
        // Without this, a panel hidden by the close animation's GONE would stay invisible while it
        // animated back in.
        view.visibility = View.VISIBLE
        onAnimateOpen()
        opened = true
    }

    open fun onAnimateOpen() {
        view.animate().translationY(0f).alpha(1f)
    }

    override fun isOpen() = opened
}
