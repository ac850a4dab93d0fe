/*
 * Shows store categories in a RecyclerView using the shared emitter of a view model that a
 * subclass supplies. loadCategories sends a query through the view model, and populateList binds a
 * fresh adapter to the list and then applies each loaded result on the main thread. Call it only
 * once the fragment's view exists, since populateList reads view with !!.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.storeCategory

import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.base_fragment_list.view.list
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreCategorySqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter

abstract class FlatStoreCategoryListFragment : ArgumentProcessorFragment(){

    abstract val viewModel: AbstractStoreCategoryViewModel
    abstract val storeCategoryViewHolderManager: BaseViewHolderManager<StoreCategory>
    override val layoutId: Int = R.layout.base_fragment_list

    fun loadCategories(sqlBuilder: StoreCategorySqlBuilder = StoreCategorySqlBuilder().withAll()) {
        populateList(viewModel.loadStoreCategories(sqlBuilder))
    }

    /**
     * Only Loaded states reach the adapter; InProgress and Failure are ignored, and a stream error
     * is rethrown on the main thread. Because the emitter replays its latest state, a new
     * subscription receives the current list at once.
     */
    private fun populateList(categoriesEmitter: Observable<out ListScreenModel<StoreCategory>>) {
        val adapter = createAdapter()
        view!!.list.adapter = adapter
        view!!.list.layoutManager = LinearLayoutManager(context)
        compositeDisposable.add(categoriesEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it is ListScreenModel.Loaded) {
                        // Each emission replaces the adapter's items, so a repeated emission
                        // shows the categories once.
                        adapter.setItems(it.data)
                    }
                }, { throw it }))
    }

    protected open fun createAdapter() = MultiViewRecyclerAdapter(storeCategoryViewHolderManager)
}
