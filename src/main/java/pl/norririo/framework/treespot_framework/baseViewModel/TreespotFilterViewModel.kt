/*
 * Builds the filter widgets for a category type and exposes the categories as an expandable list
 * screen model. loadFilterModels has loadCategoriesForFilterDialog push a root-category query into
 * the repository and read its listWithChildCreator stream. It turns each emitted category list
 * into filter models, passes them through an overridable link hook and feeds the result into
 * filterViewModelSubject. categoryModelEmitter reads the same listWithChildCreator stream.
 * Subclasses change the produced models by overriding the link hooks.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_database.extensions.getMaxValue
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class TreespotFilterViewModel : BaseFilterViewModel() {

    /**
     * A BehaviorSubject keeps the latest model list, so a subscriber that arrives after an
     * emission still gets the current models at once.
     */
    val filterViewModelSubject: Subject<List<FilterModelType>> = BehaviorSubject.create()
    protected val categoryRepository: CategoryRepository = CategoryRepository(ItemCategoryConverter())

    fun publishNewFilterOptions(filterOptions: FilterOption?) {
        // Null options are ignored; otherwise the single option is wrapped in a one-element list
        // for the inherited filterSubject.
        filterOptions?.let {
            filterSubject.onNext(listOf(filterOptions))
        }
    }

    fun publishOnCategoryDialogDissmisedCall() {
        dismissedDialogSubject.onNext(true)
    }

    fun loadMaxTripLength(): Int {
        val sql = ItemSqlBuilder()
            .withMaxTripDistance()
            .buildSql()
        // Only the first row is read; a null cursor yields the fallback 0, and the cursor is
        // closed in finally even if reading the value throws.
        categoryRepository.loader.simpleLoad(sql)?.let { cursor ->
            try {
                cursor.moveToFirst()
                return cursor.getMaxValue()
            } finally {
                cursor.close()
            }
        }
        return 0
    }

    open fun loadFilterModels(type: CategoryType): Observable<List<FilterModelType>> {
        // Each call subscribes a new chain into the shared subject; types outside PLACE, TRIP and
        // EVENT publish nothing but still get the subject back.
        when(type) {
            CategoryType.PLACE -> {
                loadCategoriesForFilterDialog(type)
                    .map { listOf(FilterModelType.CategoryDialog(it)) }
                    .map(::linkToPlaceFilterModels)
                    .subscribe(filterViewModelSubject)
            }
            CategoryType.TRIP -> {
                // The maximum trip distance is queried again for every category list emitted, on
                // whichever thread emits it, and becomes the range picker's bound.
                loadCategoriesForFilterDialog(type)
                    .map { Pair(it, loadMaxTripLength()) }
                    .map { listOf(FilterModelType.CategoryDialog(it.first), FilterModelType.RangePicker(it.second)) }
                    .map(::linkToTripFilterModels)
                    .subscribe(filterViewModelSubject)
            }
            CategoryType.EVENT -> {
                loadCategoriesForFilterDialog(type)
                    .map { listOf(FilterModelType.CategoryDialog(it), FilterModelType.MonthDialog(emptyList())) }
                    .map(::linkToEventFilterModels)
                    .subscribe(filterViewModelSubject)
            }
            else -> {}
        }

        // Callers receive the shared subject, with a console print for each model list it passes
        // on.
        return filterViewModelSubject.doOnNext { System.out.println("SOMETHING ARRIVED INTO FILTE VIEW MODEL OBS") }
    }

    fun loadCategoriesForFilterDialog(type: CategoryType): Observable<List<ItemCategoryWithChilds>> {
        // Selects only root categories (parent id IS NULL) whose type column equals type.text.
        val sql = CategorySqlBuilder()
            .withName()
            .withParentId()
            .withType()
            .filterByParentId { FilterOption.ISNULL(it) }
            .filterByType { FilterOption.EQ(it, type.text) }

        // The query goes into the repository's relay, and the method returns listWithChildCreator,
        // from which the result is read.
        categoryRepository.categoryWithChildRelay.pushToRelay(sql)

        return categoryRepository.listWithChildCreator
    }

    /**
     * By default the hook returns the list unchanged.
     */
    open fun linkToPlaceFilterModels(list: List<FilterModelType>) = list

    open fun linkToTripFilterModels(list: List<FilterModelType>) = list

    open fun linkToEventFilterModels(list: List<FilterModelType>) = list

    /**
     * Wraps each category in ExpandableItemCategory with the parent and all child checks set, so
     * every entry starts selected. The stream begins with InProgress, maps errors to Failure,
     * connects on the first subscriber and registers that connection in compositeDisposable.
     */
    val categoryModelEmitter = categoryRepository.listWithChildCreator
        .subscribeOn(Schedulers.computation())
        .map { it.map { ExpandableItemCategory(it) } }
        .map { it.also { expandableList ->
            expandableList.forEach {
                it.parentCheck = true
                it.childCheck.fill(true)
            }
        } }
        /* Shared between subscribers, replaying its last item so that
        new subscribers receive the list immediately.
         */
        .map<ListScreenModel<ExpandableItemCategory>> { ListScreenModel.Loaded(it) }
        .onErrorReturn { ListScreenModel.Failure(it) }
        .startWith(ListScreenModel.InProgress())
        .replay(1)
        .autoConnect(1) { it.let(compositeDisposable::add) }
}
