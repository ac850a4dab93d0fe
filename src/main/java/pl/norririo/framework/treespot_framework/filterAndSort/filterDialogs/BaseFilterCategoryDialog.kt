/*
 * Shows a list of expandable categories taken from the shared filter view model and turns the
 * picked ones into a filter option. When the view is created, it builds the adapter and subscribes
 * to the view model's category stream. Each Loaded state replaces the adapter's parent list, after
 * the list passes through linkBeforeParentListSet. The view holder manager reports picks through a
 * callback that forwards the adapter's current list to onPickedCategoryStateChanged.
 * gatherFilterOptions hands the same list back to that manager, and the subscription is kept until
 * onDestroy.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.filterAndSort.FilterTitledView
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class BaseFilterCategoryDialog : DialogFragment(), FilterTitledView {
    private val titleSubject: PublishSubject<String> = PublishSubject.create()
    protected var adapter: BaseCategoryRecyclerAdapter? = null

    open val layoutId = R.layout.fragment_tree_category_list

    /**
     * Scoped to the hosting activity, so this dialog shares filter state with other fragments of
     * that activity; the first access needs the fragment attached, because activity!! throws
     * otherwise.
     */
    protected open val viewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TreespotFilterViewModel::class.java)
    }

    open fun onPickedCategoryStateChanged(list: List<ExpandableItemCategory>) {}

    protected open val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and is filled only when the first Loaded state arrives.
        adapter = BaseCategoryRecyclerAdapter(mutableListOf(), viewHolderManagerBase)
        requireView().findViewById<RecyclerView>(R.id.category_list).apply {
            layoutManager = LinearLayoutManager(activity!!)
            // A zero change duration stops the item animator from cross-fading rows when a pick
            // rebinds them.
            itemAnimator?.changeDuration = 0
            adapter = this@BaseFilterCategoryDialog.adapter
        }


        // Only Loaded states touch the adapter; any other state leaves the list currently on
        // screen unchanged.
        disposable = viewModel.categoryModelEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                if (state is ListScreenModel.Loaded)
                    adapter?.apply {
                        setParentList(linkBeforeParentListSet(state.data.toMutableList()), true)
                    }
            }
        // Set after the adapter exists, so the callback always sees the adapter created above.
        viewHolderManagerBase.onPickedCategoryListChange = {
            adapter?.parentList?.let(::onPickedCategoryStateChanged)
        }
    }

    // Lets subclasses adjust the category list before it is handed to the adapter.
    open fun linkBeforeParentListSet(parentList: MutableList<ExpandableItemCategory>): MutableList<ExpandableItemCategory> = parentList


    var disposable: Disposable? = null
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * Before onViewCreated the adapter is null, and the fallback filters out category_id -1
     * instead of returning null.
     */
    override fun gatherFilterOptions(): FilterOption? {
        val adapter = adapter
        return if (adapter != null) viewHolderManagerBase.gatherFilterOptions(adapter.parentList)
        else FilterOption.NEQ("item.category_id", -1)
    }

    override val buttonTitleEmitter: Observable<String>
        get() = titleSubject
}
