/*
 * Base fragment for screens that show items in a RecyclerView, fed by list models from the view
 * model's list emitter. When the view is created it sets the adapter and orientation and, for
 * planner lists, enables swipe-to-remove. Unless a subclass opts out, it also subscribes the
 * adapter to loaded lists, starts name filtering and watches for the empty state. Name filtering
 * and item removal publish new Loaded models instead of editing the adapter directly. The shared
 * currentListTag travels with each list to the adapter and is reset once population finishes. All
 * subscriptions are added to compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.list.NameFilterer
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getListOrientation
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.core_treespot_framework.view.SwipeToDelete
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.state.ResponseState

abstract class AbstractSimpleItemListFragment<T : AbstractSimpleItem> : ArgumentProcessorFragment(),
    CustomLocationProvider {
    /**
     * Lazy because viewModel is abstract and is only safe to read after the subclass is
     * initialised, so the first access must happen after construction.
     */
    protected val customListSubject: Subject<ListScreenModel<T>> by lazy { viewModel.itemRepository.customListRelay.subject }
    protected val itemListEmitter by lazy { viewModel.listEmitter }
    // Inflated on first use and attached to the fragment's root view
    private var emptyLayoutView: View? = null
    protected val emptyLayout: View
        get() = emptyLayoutView ?: run {
            // Inflated with attachToRoot false and then added by hand, so this requires the
            // fragment view to exist and be a ViewGroup, otherwise the cast fails.
            layoutInflater.inflate(emptyLayoutId, view as ViewGroup, false).apply {
                (view as ViewGroup).addView(this)
                emptyLayoutView = this
            }
        }
    protected val collectionFilterer by lazy { viewModel.itemRepository.collectionFilterer }


    /**
     * Subclasses set this to false to skip list, filter and empty-state observation in
     * onViewCreated and wire them up themselves.
     */
    open val observeListImmediately = true
    open val emptyLayoutId = R.layout.empty_list_layout
    open val listId: Int = R.id.list
    override val layoutId: Int = R.layout.base_fragment_list
    open val enablePlanner: Boolean = false
    open val tryToLoadTitle: Boolean = true
    /**
     * Passed to SwipeToDelete when the swipe handler is first built, so it must be set before the
     * handler is created.
     */
    open val swipeToDeleteMargin: Int = 30


    abstract val viewModel: AbstractItemListViewModel<T>
    abstract val adapter: MultiViewRecyclerAdapter<T>
    abstract val listView: RecyclerView
    abstract val layoutManager: RecyclerView.LayoutManager
    /**
     * Reassigned by loadItems, so every transformation applied there carries over to later
     * reloads.
     */
    abstract var itemSqlBuilder: ItemSqlBuilder
    /**
     * Sent along with the next loaded list and reset to EMPTY_TAG in onListPopulateFinish, so a
     * tag such as SCROLL_TO_TOP applies to one population only.
     */
    var currentListTag = ScreenModelTag.EMPTY_TAG


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts in LOADING; it switches to SUCCESS only when the adapter finishes populating or
        // the empty layout is shown.
        forceActivityState(ResponseState.LOADING)
        listView.adapter = adapter
        prepareListOrientation(arguments)
        if (enablePlanner) {
            ItemTouchHelper(swipeHandler).attachToRecyclerView(listView)
        }
        if (observeListImmediately) {
            observeItemList(adapter)
            NameFilterer(
                viewModel = viewModel,
                collectionFilterer = collectionFilterer
            ).prepareNameCollectionFiltering("item_translation.name", { items ->
                currentListTag = ScreenModelTag.SCROLL_TO_TOP
                // A filtered result is published as a fresh Loaded model tagged SCROLL_TO_TOP, so
                // the filtered list is shown from its top.
                customListSubject.onNext(ListScreenModel.Loaded(items))
            }).addTo(compositeDisposable)
            observeEmptyState()
        }
        // Called after all wiring, so the subscriptions exist before the base class continues its
        // own setup.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Drops the cached empty layout, which belongs to the destroyed view, so the next view
        // inflates its own.
        emptyLayoutView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Planner lists reload on every resume using the stored itemSqlBuilder.
        if (enablePlanner) loadItems()
    }

    /**
     * Lazy, so the callback is only built when enablePlanner attaches it.
     */
    protected val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object :
            SwipeToDelete(
                context = context,
                margin = swipeToDeleteMargin
            ) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The id is read before removeAtPosition runs, while the position still points at
                // the swiped item.
                PlannerManager.removeFromPlanner(
                    adapter.objects[viewHolder.adapterPosition].id,
                    PlannerType.REGULAR_TREESPOT
                )
                removeAtPosition(viewHolder.adapterPosition)
            }
        }
    }

    fun putPreparedItems(preparedItems: List<AbstractSimpleItem>) {
        // Each item is cast to T. On ClassCastException only a message is printed and no model is
        // published.
        try {
            viewModel.putListScreenModel(ListScreenModel.Loaded(preparedItems.map { it as T }))
        } catch (e: ClassCastException) {
            println("Wrong items")
        }
    }

    open fun observeEmptyState() {
        // distinctUntilChanged skips a model equal to the previous one, so repeated EMPTY or
        // LOADING emissions do not toggle the layout again.
        itemListEmitter
            .doOnNext { println("EMPTY STATE OBSERVER BEFORE FILTER $it") }
            .filter { it.toState() is ResponseState.EMPTY || it.toState() is ResponseState.LOADING }
            .doOnNext { println("EMPTY STATE OBSERVER AFTER FILTER $it") }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    throw it
                },
                onNext = {
                    if (it.toState() is ResponseState.EMPTY) {
                        // EMPTY shows the empty layout. A LOADING model hides it, so it disappears
                        // once a new load starts.
                        showEmptyLayout(true)
                    } else {
                        showEmptyLayout(false)
                    }
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Keeps only Loaded models whose state is LOADING, runs linkBeforeItemsLoaded off the main
     * thread and pairs the result with the tag current at that moment. It then calls onItemsLoaded
     * on the main thread and lets the adapter populate the list, keeping only the latest list if
     * it falls behind.
     */
    open fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {
        val itemListFlowable = itemListEmitter
            .subscribeOn(Schedulers.computation())
            .flatMap {
                when (it) {
                    is ListScreenModel.Loaded -> {
                        @Suppress("UNCHECKED_CAST")
                        Observable.just(it as ListScreenModel.Loaded<T>)
                    }
                    else -> Observable.empty<ListScreenModel.Loaded<T>>()
                }
            }.subscribeOn(Schedulers.computation())
            .filter { it.toState() == ResponseState.LOADING }
            .concatMap { loadedModel ->
                Observable.just(
                    Pair<List<T>, ScreenModelTag>(
                        linkBeforeItemsLoaded(loadedModel.data).toMutableList(),
                        currentListTag
                    )
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { onItemsLoaded(it.first) }
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnNext { println("DATA ARRIVED ${it.first}") }
        // Set before populateList subscribes, so even the first population marks success and
        // clears the tag.
        listAdapter.onListPopulateFinish = {
            forceActivityState(ResponseState.SUCCESS)
            currentListTag = ScreenModelTag.EMPTY_TAG
        }
        compositeDisposable.add(
            listAdapter.populateList(
                objectsStream = itemListFlowable,
                list = view?.findViewById<View>(listId) as RecyclerView
            )
        )
    }

    /**
     * Hook for subclasses to reshape the data before display. It runs on a computation thread, not
     * the main thread.
     */
    open fun linkBeforeItemsLoaded(data: List<T>) = data

    /**
     * Runs on the main thread before the adapter receives the list.
     */
    open fun onItemsLoaded(items: List<T>) {}

    open fun showEmptyLayout(visible: Boolean) {
        println("LIST SHOWING EMPTY LAYOUT! $visible")
        emptyLayout.visibility = if (visible) {
            // Showing the empty layout also ends the loading state, because no population finish
            // will follow for an empty list.
            forceActivityState(ResponseState.SUCCESS)
            View.VISIBLE
        } else View.GONE
    }

    open fun setListOrientation(orientation: Int) {
        // Orientation is applied only to these layout manager types. Any other manager keeps its
        // own, but it is still attached to listView.
        layoutManager.apply {
            when (this) {
                is LinearLayoutManager -> this.orientation = orientation
                is GridLayoutManager -> this.orientation = orientation
                is StaggeredGridLayoutManager -> this.orientation = orientation
            }
        }.also { listView.layoutManager = it }
    }

    /**
     * Falls back to vertical when there are no arguments or they hold no orientation.
     */
    open fun prepareListOrientation(arguments: Bundle?) {
        setListOrientation(arguments?.getListOrientation() ?: LinearLayout.VERTICAL)
    }

    override fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {
        // The title is fetched only on a fresh start or after the process was killed, and only
        // when titles are enabled. A category id of -1 means no category.
        if ((savedInstanceState == null || KillDetector.wasKilled()) && tryToLoadTitle && categoryId != -1) {
            viewModel.itemRepository.getTitleByCategoryId(id = categoryId)
                .subscribe { category ->
                    viewModel.publishTitle(category.name)
                }.addTo(compositeDisposable)
        }
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        // Same rules as hasCategoryId. The title comes from the type's string resource, and ERROR
        // types get no title.
        if ((savedInstanceState == null || KillDetector.wasKilled()) && tryToLoadTitle && type != CategoryType.ERROR) {
            viewModel.publishTitle(getString(type.textId))
        }
    }

    /**
     * Snaps scrolled items to the given edge, START by default.
     */
    fun setSnapOnList(gravity: Int = GravityCompat.START) {
        GravitySnapHelper(gravity).attachToRecyclerView(listView)
    }

    open fun loadItems(sqlBuilderCreator: (ItemSqlBuilder) -> ItemSqlBuilder = { it }) {
        // The result is stored back, so a later call with the default identity lambda repeats the
        // same query.
        itemSqlBuilder = sqlBuilderCreator.invoke(itemSqlBuilder)
        viewModel.loadItems(itemSqlBuilder)
    }

    fun removeAtPosition(index: Int) {
        // Works on a copy of the adapter's objects. For example, 5 items with index 2 gives a
        // 4-item list.
        adapter.objects.toMutableList().also {
            it.removeAt(index)
            // The filterer gets the reduced list so later name filtering does not bring the
            // removed item back. The same list is then published as Loaded.
            viewModel.itemRepository.collectionFilterer.collection = it
        }.also { viewModel.itemRepository.putListScreenModel(ListScreenModel.Loaded(it)) }
    }
}
