/*
 * Shows a RecyclerView of entities that updates reactively. onViewCreated builds the adapter,
 * connects listEmitter to it and starts watching stateEmitter to show or hide an empty-state
 * layout. Only loaded lists reach the adapter, and a stream error becomes one empty list. When the
 * adapter reports that it has populated, the fragment forces a SUCCESS state. Every subscription
 * goes into the shared compositeDisposable. The empty layout is inflated lazily into the root view
 * and dropped in onDestroyView, so each new view gets its own.
 */
package pl.norririo.framework.core_treespot_framework.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.state.ResponseState

abstract class EntityListFragment<T : IdentifiableEntity> : ArgumentProcessorFragment(){
    override val layoutId: Int = R.layout.base_fragment_list

    /**
     * Assigned in onViewCreated, and reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: AutoNotifyRecyclerAdapter<T>

    /**
     * Resolved from the current view on each access, so it must only be read after onViewCreated;
     * before that view is null and the !! throws.
     */
    protected val list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.list)

    open fun getListLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    open val emptyLayoutId: Int = R.layout.empty_list_layout

    /**
     * Caches the inflated empty layout for the current view and is cleared in onDestroyView.
     */
    private var emptyLayoutView: View? = null
    // Inflated on first use in each view and attached to the fragment's root view
    protected val emptyLayout: View
        get() = emptyLayoutView ?: run {
            val layoutInflater = layoutInflater
            val layoutId = this.emptyLayoutId
            // The cast requires the root of layoutId's layout to be a ViewGroup, otherwise a
            // ClassCastException is thrown on first use.
            val root = view as ViewGroup
            val emptyLayout = layoutInflater.inflate(layoutId, root, false)

            (view as ViewGroup).addView(emptyLayout)
            emptyLayoutView = emptyLayout

            emptyLayout
        }

    /**
     * Only LOADING hides the empty layout and only EMPTY shows it, while other states leave it
     * unchanged. distinctUntilChanged skips repeats of an equal state, and errors are rethrown.
     */
    open fun observeEmptyState(){
        stateEmitter
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throw it },
                onNext = { state ->
                    when (state){
                        is ResponseState.LOADING -> {
                            showEmptyLayout(false)
                        }
                        is ResponseState.EMPTY -> {
                            showEmptyLayout(true)
                        }
                        else -> {}
                    }
                }
            )
            .addTo(compositeDisposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before populateList attaches it and sets its populate callback,
        // and before the click handler below is set.
        adapter = createAdapter()

        populateList(listEmitter)

        observeEmptyState()

        adapter.onViewClicked = { _, _, entity ->
            onEntityClicked(entity)
        }
    }

    override fun onDestroyView() {
        // Without this, the next view would reuse a layout attached to the destroyed view instead
        // of inflating its own.
        emptyLayoutView = null
        super.onDestroyView()
    }

    protected open fun createAdapter(): AutoNotifyRecyclerAdapter<T>{
        return AutoNotifyRecyclerAdapter(viewHolderManager)
    }

    private fun populateList(listEmitter: Observable<out ListScreenModel<out T>>){
        list.adapter = adapter
        list.layoutManager = getListLayoutManager()

        // Runs the subclass hook first, then forces SUCCESS, so the activity state reflects a
        // populated list.
        adapter.onListPopulateFinish = {
            onListPopulateFinish()

            forceActivityState(ResponseState.SUCCESS)
        }

        transformToFlowable(listEmitter)
            .let { adapter.populateList(it, list) }
            .addTo(compositeDisposable)
    }

    /**
     * Example: the emissions Loading, Loaded([a, b]) produce just the list [a, b] after
     * linkBeforeEntitiesLoaded, tagged EMPTY_TAG. An upstream error emits one empty list and then
     * ends the stream. LATEST keeps only the newest list if the adapter falls behind.
     */
    protected open fun transformToFlowable(listEmitter: Observable<out ListScreenModel<out T>>): Flowable<Pair<List<T>, ScreenModelTag>> {
        return listEmitter
            .flatMap { if (it is ListScreenModel.Loaded) Observable.just<List<T>>(it.data.toMutableList()) else Observable.empty<List<T>>() }
            .map { linkBeforeEntitiesLoaded(it) to ScreenModelTag.EMPTY_TAG }
            .onErrorReturn { emptyList<T>().toMutableList() to ScreenModelTag.EMPTY_TAG }
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnNext { println("DATA ARRIVED ${it.first}") }
    }

    open fun showEmptyLayout(visible: Boolean){
        emptyLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun onListPopulateFinish(){}

    abstract val listEmitter: Observable<out ListScreenModel<T>>
    abstract val  stateEmitter: Observable<ResponseState>

    abstract val viewHolderManager: ViewHolderManager<T>

    /**
     * Hook for adjusting each loaded list before it reaches the adapter. By default it returns the
     * list unchanged.
     */
    open fun linkBeforeEntitiesLoaded(it: List<T>): List<T>  = it

    protected abstract fun loadEntities()

    abstract fun onEntityClicked(entity: T)
}
