/*
 * Builds a list screen whose items are filtered, sorted and given distances from the user's
 * location. Loaded item lists from itemListEmitter are paired with location updates, passed
 * through linkBeforeItemsLoaded, given new distances, mapped, sorted by the repository's
 * entitySorter and handed to the adapter. Filter options from the activity-shared
 * TreespotFilterViewModel rebuild a database filterer from a copy of itemSqlBuilder and reload
 * items. Picked sort options become the sorter's comparators. observeItemList starts the filter
 * and sort subscriptions before building the list pipeline, and processingState is set to false
 * when the empty layout shows or the adapter finishes populating.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.location.Location
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationRequest
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparatorManager
import pl.norririo.framework.core_treespot_framework.sortAndFilter.Filterable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState
import pl.norririo.treespot.extensions_rx.onMainThread

abstract class AbstractItemListFragment<T> : AbstractSimpleItemListFragment<T>(), CustomLocationProvider, Filterable where T : AbstractSimpleItem {

    open val setDefaultAnimations = true

    /**
     * Lateinit and replaced with a fresh instance by observeFilterList, applyFilterOptions and
     * loadItems, so reading it before any of these runs throws.
     */
    lateinit var databaseFilterer: Filterer.OnDatabase

    open val observeLocation = true

    open val observeFilterOptions = true

    /**
     * Lazy, so the subclass's possibleComparators is read only on first use and not during
     * base-class construction.
     */
    val comparatorManager: CollectionComparatorManager<T> by lazy { CollectionComparatorManager(possibleComparators) }


    /**
     * Scoped to the host activity, so other fragments in the same activity share it; the first
     * access throws if the fragment is not attached.
     */
    open val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TreespotFilterViewModel::class.java)
    }


    override fun showEmptyLayout(visible: Boolean) {
        if (visible) {
            // Clears the processing flag when nothing is shown, since this path may not go through
            // onListPopulateFinish.
            filterViewModel.processingState.onNext(false)
        }
        super.showEmptyLayout(visible)
    }

    override fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {
        observeFilterList()
        observeSortList()

        val itemListEmitter =
            itemListEmitter
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    println("DATA EMITTER $it")
                    // Only Loaded models pass on, so combineLatest below only ever pairs a
                    // location with actual item data.
                    if (it is ListScreenModel.Loaded<T>) {
                        Observable.just(it)
                    } else {
                        Observable.empty()
                    }
                }

        // Starts with the last known location so the list can show before a fresh fix, and drops
        // updates that isTheSameLocation treats as equal so the list isn't recalculated for them.
        val userLocation = if (observeLocation) {
            observeUserLocation(
                LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setFastestInterval(10L.toMilis())
                    .setInterval(30L.toMilis())
            ).subscribeOn(Schedulers.computation())
                .distinctUntilChanged(BiPredicate<LocationState, LocationState> { t1, t2 ->
                    t1.isTheSameLocation(t2)
                })
                .startWith(LastLocation.lastUserLocation)
        } else {
            Observable.just<LocationState>(LocationState.Disabled)
        }

        // Emits nothing until both streams have emitted once, then a new pair whenever either one
        // emits.
        val itemsAndLocation = Observable.combineLatest(
            userLocation,
            itemListEmitter,
            BiFunction { t1: LocationState, t2: ListScreenModel.Loaded<T> -> t1 to t2 }
        )
            .subscribeOn(Schedulers.computation())
            .map {
                it.first to linkBeforeItemsLoaded(it.second.data)
            }

        val flowable =
            itemsAndLocation
                .onMainThread()
                .doOnNext {
                    // Subclass hook runs on the main thread and only when a location is available.
                    if (it.first is LocationState.Success) {
                        onItemsAndLocationLoaded(
                            it.second, (it.first as LocationState.Success).location
                        )
                    }
                }
                .observeOn(Schedulers.computation())
                .switchMap {
                    val loadedItems = it.second

                    // Without a successful location, items keep the distances they already carry.
                    val calculatedDistanceList = if (it.first is LocationState.Success) {
                        calculateDistance(loadedItems, (it.first as LocationState.Success).location)
                    } else {
                        loadedItems
                    }
                    val linkedList = mapList(calculatedDistanceList)
                     // The tag is read when each list is emitted, so a SCROLL_TO_TOP set by
                     // applyFilterOptions goes out with the next list.
                     Observable.just<Pair<List<T>, ScreenModelTag>>(viewModel.itemRepository.entitySorter.sort(linkedList.toMutableList()) to currentListTag)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                   onItemsLoaded(it.first)
                }
                .toFlowable(BackpressureStrategy.LATEST)

        // Resetting the tag to EMPTY_TAG after each populate keeps later location-driven updates
        // from repeating the scroll to top.
        listAdapter.onListPopulateFinish = {
            println("POPULATE FINISH!")
            forceActivityState(ResponseState.SUCCESS)
            filterViewModel.processingState.onNext(false)
            currentListTag = ScreenModelTag.EMPTY_TAG
        }

        // Needs the fragment's view to exist and hold a RecyclerView under listId, or the cast
        // throws.
        compositeDisposable.add(listAdapter.populateList(flowable, view?.findViewById<View>(listId) as RecyclerView))

    }

    /**
     * Hook applied after distances are set and before sorting; returns the list unchanged by
     * default.
     */
    protected open fun mapList(items: List<T>): List<T> = items


    // Replaces items whose distance text changed with copies carrying the new distance
    protected fun calculateDistance(items: List<T>, first: Location): List<T> {
        // Iterates one copy and writes into another, so the input list is never modified.
        val calculatedList = ArrayList<T>(items)
        val copy = items.toMutableList()

        calculatedList.forEachIndexed { index, item ->
            val (newDistance, newNumberDistance) =
                item.calculateDistanceFromUser(first)
            // Items whose value equals the stored distanceFromUser stay the same instance; only
            // changed ones are replaced.
            if (newNumberDistance != item.distanceFromUser) {
                copy[index] = copyWithNewDistance(
                    item, newNumberDistance, newDistance.toLong()
                )
            }

        }
        return copy
    }

    open fun onItemsAndLocationLoaded(items: List<T>, first: Location) {

    }

    /**
     * calculateDistance passes the second value from calculateDistanceFromUser as the String and
     * the first, converted with toLong, as the Long.
     */
    abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T


    open fun observeFilterList() {
        databaseFilterer = createDatabaseFilterer()
        val filterDisposable = filterViewModel.filterSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                applyFilterOptions(it)
            }

        compositeDisposable.add(filterDisposable)
    }


    override fun applyFilterOptions(filterOptions: Collection<FilterOption>) {
        // Each call starts from a new copy of itemSqlBuilder, so filters from earlier calls do not
        // pile up.
        databaseFilterer = createDatabaseFilterer()
        databaseFilterer.addFilters(filterOptions)
        databaseFilterer.getFilteredBuilder {
            // Only an ItemSqlBuilder result reloads items, and marks the next list to scroll to
            // top.
            if (this is ItemSqlBuilder) {
                currentListTag = ScreenModelTag.SCROLL_TO_TOP

                viewModel.loadItems(this)
            }
        }
    }

    abstract val possibleComparators: List<CollectionComparator<T>>


    open fun observeSortList() {
        // Publishes the available options before listening for picks, so the picker can offer
        // them.
        filterViewModel.putPossibleSortOptions(possibleComparators.map {
            it.createCollectionSortOption()
        })
        val sortDisposable =
            filterViewModel.pickedCollectionSortEmitter
                .subscribeOn(Schedulers.computation())
                .map { options ->
                    options.map {
                        comparatorManager.getByCollectionSortOption(it)
                    }
                }
                .map {
                    // Options with no matching comparator come back as null and are dropped here.
                    it.filterNotNull().map { element ->
                        element.comparator to element.reversed
                    }
                }
                .map {
                    it.map { (comparator, reverse) ->
                        if (reverse) {
                            // Inverts the comparator for options flagged as reversed.
                            Collections.reverseOrder(Comparator(comparator))
                        } else {
                            Comparator(comparator)
                        }
                    }
                }
                .subscribe {
                    // Replaces the whole comparator list on each pick, in the order the options
                    // were picked.
                    viewModel.itemRepository
                        .entitySorter.sortComparators = it
                }

        compositeDisposable.add(sortDisposable)
    }


    protected fun createDatabaseFilterer(): Filterer.OnDatabase {
        // Filters go onto a new builder that got itemSqlBuilder's settings through copyTo, not
        // onto itemSqlBuilder itself.
        val sqlBuilder = ItemSqlBuilder()
        itemSqlBuilder.copyTo(sqlBuilder)
        return Filterer.OnDatabase(sqlBuilder)
    }

    /**
     * Locks on the fragment instance; the filterer is reset before the base class starts loading.
     */
    @Synchronized
    override fun loadItems(sqlBuilderCreator: (ItemSqlBuilder) -> ItemSqlBuilder) {
        databaseFilterer = createDatabaseFilterer()

        super.loadItems(sqlBuilderCreator)
    }
}
