/*
 * Shows an item's details together with its repertoire hours, using two view models that
 * subclasses supply. When the view state is restored, both view models are asked to load data, and
 * their emitters are observed on the main thread. Each usable result is bound through a binder
 * built from the current view. A successful item result also starts a location stream, and its
 * updates rebind the distance from the user, with every subscription kept in compositeDisposable.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.repertoire_framework.binder.BaseCinemaRepertoireBinder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.cinemaId
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

/**
 * Base fragment
 */
abstract class AbstractCinemaRepertoireFragment : ArgumentProcessorFragment() {

    /**
     * Its itemEmitter drives the item binding and, on success, starts location tracking for that
     * item.
     */
    abstract val itemViewModel: AbstractItemDetailViewModel<Item>
    /**
     * Its hoursPerDayListModelEmitter feeds the repertoire hours binder.
     */
    abstract val cinemaRepertoireViewModel: AbstractCinemaRepertoireViewModel

    // region VIEW
    protected val itemBinder: BaseItemBinder<Item> get() = BaseItemBinder<Item>(view!! as ViewGroup)
    /**
     * Both binders are built on each use from the current view, so they must not be touched before
     * onCreateView returns a view.
     */
    protected val cinemaRepertoireBinder: BaseCinemaRepertoireBinder get() = BaseCinemaRepertoireBinder(view!! as ViewGroup)
    // endregion

    // region LIFECYCLE

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Missing arguments fall back to 0, so the loads below still run with id 0 instead of
        // stopping here.
        val itemId =  arguments?.itemId ?: 0
        val cinemaId =  arguments?.cinemaId ?: 0

        // Loads are requested before the emitters are subscribed, so values emitted in between
        // reach the subscriptions below only if the emitters replay them.
        itemViewModel.loadItem(cinemaId)
        cinemaRepertoireViewModel.loadHours(itemId, cinemaId)

        // Only Success results are handled, and any other response leaves the item view unchanged.
        itemViewModel.itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow { model ->
                    when (model){
                        is ResponseModel.Success -> {
                            itemBinder.bind(model.data)
                            // Every Success starts another location subscription, added next to
                            // any earlier one in compositeDisposable.
                            observeLocation(model.data as Item)
                        }
                        else -> {}
                    }
                }
                .addTo(compositeDisposable)

        // Only Loaded states reach the binder, and other list states are ignored.
        cinemaRepertoireViewModel.hoursPerDayListModelEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow { model ->
                    when(model){
                        is ListScreenModel.Loaded -> {
                            cinemaRepertoireBinder.bind(model.data)
                        }
                        else -> {}
                    }
                }
                .addTo(compositeDisposable)

    }
    // endregion

    // region UTILS

    private fun observeLocation(data: Item){

        // The request uses balanced power accuracy, and both interval values are converted with
        // toMilis before being set.
        val request = LocationRequest
                .create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())

        // Failed location states are dropped by mapping them to an empty Observable. Fixes that
        // isTheSame treats as equal to the previous one are skipped. A placeholder Location is
        // emitted first, so the distance is bound once before any real fix arrives. Errors are
        // rethrown from onError on the main thread.
        compositeDisposable.add(
                observeUserLocation(request)
                        .subscribeOn(Schedulers.computation())
                        .flatMap { if (it is LocationState.Success) Observable.just(it.location) else Observable.empty() }
                        .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2)}
                        .startWith(Location("fake_provider"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onError = { throw it },
                                onNext = { location ->
                                    data.calculateDistanceFromUser(location).let {
                                        // Only the second element of the pair from
                                        // calculateDistanceFromUser is shown.
                                        itemBinder.rebindDinstanceFromUser(it.second)
                                        // The binder also receives the raw location, including the
                                        // initial placeholder.
                                        itemBinder.rebindOnNewLocation(location)
                                    }
                                }
                        )
        )
    }
    // endregion

}
