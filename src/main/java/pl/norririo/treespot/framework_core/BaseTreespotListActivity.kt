/*
 * Builds every list screen on BaseTreespotActivity. The subclass's view model supplies the title,
 * the list task runs once the list fragment's view exists, typed names feed nameFilterRelay, and
 * the filter button toggles a FilterFragment laid over the list. Order in onCreate matters:
 * super.onCreate has already placed or restored dataFragment before the task is posted to it.
 */
package pl.norririo.treespot.framework_core

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.getCategorydIds
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.animated_search_view_library.SimpleSearchView
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.FilterFragment

/**
 * List screen: loads its list fragment by the ItemListTaskFactory task in the extras (by category
 * id, ids or type; all items of the fragment's query without a task) and filters it by the name
 * typed in the search field. Its filter button opens the filter panel over the list (and closes
 * it); both share the activity's TreespotFilterViewModel, so the panel's choices filter and sort
 * the list.
 */
abstract class BaseTreespotListActivity : BaseTreespotActivity() {

    /**
     * Supplied by each subclass, usually lazily, and read for the title and the name filter.
     */
    abstract val viewModel: AbstractItemListViewModel<*>

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    /**
     * The search view and the filter button are looked up with ?., so each is skipped when the
     * layout lacks it.
     */
    override val layoutId: Int = R.layout.activity_base_treespot_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()

        // A title in the extras (lists of several categories have no category name to load)
        if (extras.getTitle().isNotEmpty()) viewModel.publishTitle(extras.getTitle())

        // The task runs on a fresh start or after KillDetector reports the process was killed; a
        // plain recreation does not run it again.
        if (savedInstanceState == null || KillDetector.wasKilled()) {
            dataFragment.onViewCreatedTransmitter.post<AbstractSimpleItemListFragment<*>> {
                runListTask(extras, this)
            }
        }

        findViewById<SimpleSearchView>(R.id.search_view)?.editText?.let { editText ->
            // The relay skips the first text, as a text-changes stream starts with the current one.
            viewModel.nameFilterRelay.pushToRelay(editText.text.toString())
            // Only afterTextChanged pushes, and every edit sends the whole current text.
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) = viewModel.nameFilterRelay.pushToRelay(s.toString())
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        // Relies on findFragmentById returning the fragment added last. The first tap adds
        // FilterFragment over the list with a back-stack entry and the same extras. The second tap
        // finds it on top and pops it, as the back button would.
        findViewById<View>(R.id.list_filter_button)?.setOnClickListener {
            // pressed again while the panel is open, it closes the panel
            if (supportFragmentManager.findFragmentById(R.id.data_fragment_container) is FilterFragment) supportFragmentManager.popBackStack()
            else supportFragmentManager.beginTransaction()
                    .add(R.id.data_fragment_container, FilterFragment().apply { arguments = extras })
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * The first task found in the extras runs; by category id, then ids, then type.
     */
    open fun runListTask(extras: Bundle, fragment: AbstractSimpleItemListFragment<*>) {
        // Example: extras holding both the category-id and type tasks load by id only, and extras
        // with no task call fragment.loadItems().
        with(ItemListTaskFactory) {
            when {
                extras.taskExists(loadByCategoryId.second) ->
                    loadByCategoryId.first(extras.getCategoryId(), fragment)
                extras.taskExists(loadByCategoryIds.second) ->
                    loadByCategoryIds.first(extras.getCategorydIds(), fragment)
                extras.taskExists(loadByCategoryType.second) ->
                    loadByCategoryType.first(extras.getCategoryType(), fragment)
                else -> fragment.loadItems()
            }
        }
    }
}
