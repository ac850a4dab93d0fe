/*
 * Builds a filter menu from filter models streamed by a view model shared with the host activity.
 * On a fresh start it asks the view model to load models for the category found in the arguments.
 * After a restore that was not a process kill, it instead reuses the dialogs the child fragment
 * manager kept. Each emitted list goes through linkToFilterModels, then, on the main thread,
 * becomes buttons, labels or a range bar inside the filter_menu container. Each piece is added to
 * filterViews so its options can be gathered later.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders

import com.appyvet.materialrangebar.RangeBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.filterAndSort.BaseFilterFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseMonthPickerDialog
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class TreespotFilterFragment : BaseFilterFragment() {

    companion object {
        const val CATEGORY_FILTER_DIALOG_TAG = "FILTER_DIALOG"
        const val MONTH_DIALOG_TAG = "MONTH_DIALOG"
    }

    /**
     * Scoped to the activity, so it throws if first read while the fragment is detached.
     */
    override val filterViewModel: TreespotFilterViewModel by lazy { ViewModelProviders.of(activity!!).get(TreespotFilterViewModel::class.java) }
    protected open var categoryFilterDialog: BaseFilterCategoryDialog = BaseFilterCategoryDialog()
    protected open var monthFilterDialog: BaseMonthPickerDialog = BaseMonthPickerDialog()
    protected open var tripLengthBarLayoutId = R.layout.trip_length_bar

    /**
     * Swaps in the dialogs restored under the tags, so show() and option gathering use the
     * restored instances; a tag with no dialog leaves the fresh instance unregistered.
     */
    protected open fun tryToRetainDialog() {
        (childFragmentManager.findFragmentByTag(CATEGORY_FILTER_DIALOG_TAG) as? BaseFilterCategoryDialog)?.let {
            categoryFilterDialog = it
            filterViews.add(it)
        }
        (childFragmentManager.findFragmentByTag(MONTH_DIALOG_TAG) as? BaseMonthPickerDialog)?.let {
            monthFilterDialog = it
            filterViews.add(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before tryToRetainDialog, so only the fresh instance gets these arguments, never a
        // restored dialog.
        categoryFilterDialog.arguments = this.arguments
        if (savedInstanceState != null && !KillDetector.wasKilled()) {
            tryToRetainDialog()
        } else {
            // Missing arguments or category fall back to CategoryType.ERROR.
            val treeType = (this.arguments?.getCategoryType()
                            ?: CategoryType.ERROR)
            filterViewModel.loadFilterModels(treeType)
        }

        // Subscribes in both branches, so a restored fragment still builds views from later
        // emissions.
        observeFilterModel()
    }

    open fun createCategoryDialog(categories: List<ItemCategoryWithChilds>) {
        filterViews.add(categoryFilterDialog)
        // The !! requires filter_menu to exist as a ViewGroup; the button title follows the
        // dialog's buttonTitleEmitter.
        createButton(getString(R.string.select_category), (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!, defaultSmallLabelSize,{
            categoryFilterDialog.show(childFragmentManager, CATEGORY_FILTER_DIALOG_TAG)
        },categoryFilterDialog.buttonTitleEmitter)
    }

    protected open fun observeFilterModel() {
        val disposable = filterViewModel.filterViewModelSubject
                .map {  linkToFilterModels(it.toMutableList()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // If the view is already gone, the emission is dropped without building
                    // anything.
                    createViewsBasedOnFilterModelType(it, view?.findViewById<View>(R.id.filter_menu) as? ViewGroup ?: return@subscribe)

                }, {
                    // Rethrows stream errors instead of handling them.
                    throw it
                })
        compositeDisposable.add(disposable)
    }
    /**
     * Subclass hook to adjust the model list; the default returns it unchanged.
     */
    open fun linkToFilterModels(it: List<FilterModelType>): List<FilterModelType> {
        return it
    }
    open fun createViewsBasedOnFilterModelType(filterTypes: List<FilterModelType>, parentView: ViewGroup) {
        for (filter in filterTypes) {
            when (filter) {
                is FilterModelType.CategoryDialog ->
                    createCategoryDialog(filter.categories)
                is FilterModelType.RangePicker -> filter.takeIf{it.longestTrip > 9}?.let {
                    createTripRangePicker(it.longestTrip)
                }
                is FilterModelType.MonthDialog -> {
                    createMonthDialog()
                }
                is FilterModelType.Custom -> Unit
            }.let { }
        }
    }

    open fun createTripRangePicker(maxLength: Int) : RangeBar {
        // Inflated without a parent, so layoutParams stays null until the addView below.
        val rangeBar = layoutInflater.inflate(tripLengthBarLayoutId, null) as RangeBar
        createLabel( getString(R.string.length_of_the_route), (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!, defaultBigLabelSize)
        (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)?.addView(rangeBar)
        // Read after addView; the cast on the next line requires filter_menu to be a LinearLayout.
        val params = rangeBar.layoutParams
        rangeBar.apply {
            layoutParams = params as LinearLayout.LayoutParams
             // Ticks run from 0 to maxLength in steps of 5.
             setTickEnd(maxLength.toFloat())
             setTickStart(0f)
             setTickInterval(5f)
        }

        filterViews.add(object : FilterTitledView {
            override fun gatherFilterOptions(): FilterOption? {
                val start = rangeBar.leftPinValue.toInt()
                val end = rangeBar.rightPinValue.toInt()
                // Bounds widened by one so the strict GT/LT comparisons include the pin values
                val min = start - 1
                val max = end + 1
                return when {
                    // Both pins at 0 means no filter. Pins 5 and 20 give distance > 4 and distance
                    // < 21.
                    start == 0 && end == 0 -> null
                    else -> FilterOption.GT("trip.distance", min).addAnd(FilterOption.LT("trip.distance", max))
                }
            }

            // Always emits the same fixed title.
            override val buttonTitleEmitter: Observable<String>
                get() = Observable.just("TEST")
        })
        return rangeBar
    }

    open fun createMonthDialog() {
        // Registered before its button is created, matching createCategoryDialog.
        filterViews.add(monthFilterDialog)
        createButton(getString(R.string.month), (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!, defaultSmallLabelSize, {
            monthFilterDialog.show(childFragmentManager, MONTH_DIALOG_TAG)
        }, monthFilterDialog.buttonTitleEmitter)
    }


}
