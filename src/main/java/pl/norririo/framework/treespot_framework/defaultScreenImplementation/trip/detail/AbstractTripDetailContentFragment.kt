/*
 * Shows a trip's detail screen, with its photo pager, bound fields, HTML description and distance
 * from the user. The path starts in onViewCreated, which subscribes to itemEmitter, while
 * hasItemId asks the view model to load the trip by id only on a fresh start. On each Success the
 * views are prepared and bound, then location updates begin, and each update rebinds the distance.
 * Subclasses supply the view model, emitter and panels and may override the view ids. Every
 * subscription is added to compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.location.Location
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.widget.NestedScrollView

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractTripDetailContentFragment() : ArgumentProcessorFragment() {

    /**
     * Open so a subclass can pass its own pager configuration into setPhotoPager.
     */
    open val pagerBuilder = PagerBuilder().setScrollable(true, 5000)

    /**
     * Resolved on each access from the current view; null while the view does not exist.
     */
    protected val descriptionWebView: WebView? get() = view?.findViewById<WebView>(descriptionWebViewId)

    /**
     * A single instance per fragment: hasItemId adds its id filter to this same builder before
     * handing it to loadItem.
     */
    open val itemSqlBuilder = ItemSqlBuilder().withAllForItem()
            .withDifficulty().withDistance().withDuration()

    open val nameId = R.id.item_name

    open val addressId = R.id.item_address

    open val categoryIconId = R.id.item_category_icon

    open val distanceFromUserSwitcherId = R.id.item_distance_from_user_switcher

    open val descriptionWebViewId = R.id.item_description_web_view

    abstract val viewModel: AbstractTripDetailViewModel<SimpleItem>

    abstract val itemEmitter: Observable<out ResponseModel<Trip>>

    abstract val scrollView: NestedScrollView

    abstract val dragPanel: View

    /**
     * Null by default, so pager taps are ignored until it is set; it receives the trip's
     * multimedia list and the tapped index.
     */
    open var pagerClick: ((list: List<Multimedia>, index: Int) -> Unit)? = null

    open val tripBinder: BaseTripBinder<Trip> get() =
        // Built on each use from the current view; it must not be used before onCreateView, or
        // view!! throws.
        BaseTripBinder<Trip>(view!!,
                nameId = nameId,
                addressId = addressId, distanceTextSwitcherId = distanceFromUserSwitcherId,
                categoryIconId = categoryIconId)

    /**
     * Binds the plain fields through a fresh binder first, then loads the HTML description into
     * the current web view.
     */
    open fun onItemLoaded(trip: Trip) {
        tripBinder.bind(trip)
        prepareDescription(trip.description, descriptionWebView)
    }

    /**
     * A null web view, for example after the view is gone, makes this a no-op.
     */
    open fun prepareDescription(description: String, view: WebView?) {
        view?.run {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Reports the height of the whole fragment view, not the web view, once the
                    // HTML has rendered, or 0f if the view no longer exists.
                    viewModel.panelHeightSubject.onNext(this@AbstractTripDetailContentFragment.view?.height?.toFloat()
                            ?: 0f)
                }
            }
            // Font path, name, colour and size come from the app-wide settings, so every
            // description shares one style.
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            settings.defaultTextEncodingName = "utf-8"
            // With a null base URL and history URL, the decorated HTML is rendered straight from
            // the string.
            loadDataWithBaseURL(null,
                    WebViewDecorator().removeHorizontalScroll()
                            .setTextAligment("justify")
                            .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                            .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                            .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                            .build(description),
                    "text/html", "UTF-8", null)
        }
    }

    open fun prepareTripViews(trip: Trip) {
        setPhotoPager(trip)
    }

    open fun setPhotoPager(trip: Trip) {
        tripBinder.setItemPhotoPager(trip, childFragmentManager,
                pagerBuilder = pagerBuilder, onItemClick = {
            pagerClick?.invoke(trip.multimediaList, it)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItem()
    }

    /**
     * A non-null saved state skips the load, so after recreation no new request is made.
     */
    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            itemSqlBuilder.filterById { FilterOption.EQ(it, itemId) }
            viewModel.loadItem(itemSqlBuilder)
        }
    }

    /**
     * Any response other than Success is ignored. Each Success prepares the pager before binding,
     * then starts another location subscription alongside any earlier one.
     */
    fun observeItem() {
        compositeDisposable.add(itemEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ResponseModel.Success) {
                        prepareTripViews(it.data)
                        onItemLoaded(it.data)
                        observeLocation(it.data)
                    }
                })
    }

    private fun observeLocation(data: Trip) {
        // Balanced-power priority trades accuracy for battery, which suits a distance readout.
        val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis()).setInterval(30L.toMilis())
        // flatMap passes on only successful fixes, so other location states emit nothing.
        // Consecutive fixes that isTheSame reports as equal are dropped before the distance is
        // recomputed.
        val disposable = observeUserLocation(request).subscribeOn(Schedulers.computation())
                .flatMap {
                    return@flatMap when (it) {
                        is LocationState.Success -> Observable.just(it.location)
                        else -> Observable.empty<Location>()
                    }
                }
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                // placeholder location so the distance is bound before the first real fix
                .startWith(Location("fake_provider"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { throw it }) { location ->
                    val pair = data.calculateDistanceFromUser(location)
                    // Only the second value of the computed pair is shown; the first is not used
                    // here.
                    tripBinder.rebindDinstanceFromUser(pair.second)
                    tripBinder.rebindOnNewLocation(location)
                }
        // Disposed together with the item subscription.
        compositeDisposable.add(disposable)
    }
}
