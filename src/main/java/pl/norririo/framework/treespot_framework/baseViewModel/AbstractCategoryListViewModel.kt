/*
 * Turns category lists from CategoryRepository into streams of screen models that start as in
 * progress and then become loaded or failed. Callers push SQL builders into the repository's two
 * relays through loadCategories or loadCategoriesWithChild. When the database changes, each
 * relay's taken value is pushed back so the lists reload. Stream connections are held in
 * compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

abstract class AbstractCategoryListViewModel(
    protected val categoryRepository: CategoryRepository = CategoryRepository(ItemCategoryConverter())
) : TitledViewModel() {
    /**
     * Read on each emission of expandableListEmitter, not at construction, so overrides or later
     * assignments affect lists built afterwards.
     */
    open var initialParentState = false
    /**
     * An upstream error becomes one Failure and ends this stream. replay(1).autoConnect(1)
     * connects on the first subscriber and gives later subscribers the latest model; the
     * connection is disposed with compositeDisposable.
     */
    val simpleListEmitter: Observable<out ListScreenModel<ItemCategory>> = categoryRepository
        .listCreator
        .map<ListScreenModel<ItemCategory>> {
            ListScreenModel.Loaded(
                it
            )
        }
        .onErrorReturn { ListScreenModel.Failure(it) }
        .startWith(ListScreenModel.InProgress())
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * The cast widens Loaded to the declared model type, so onErrorReturn and startWith can add
     * Failure and InProgress.
     */
    val listWithChildEmitter: Observable<out ListScreenModel<ItemCategoryWithChilds>> =
        categoryRepository
            .listWithChildCreator
            .map { ListScreenModel.Loaded(it) as ListScreenModel<ItemCategoryWithChilds> }
            .onErrorReturn { ListScreenModel.Failure(it) }
            .startWith(ListScreenModel.InProgress())
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * This emitter and listWithChildEmitter subscribe to listWithChildCreator separately, each
     * through its own connection.
     */
    val expandableListEmitter: Observable<out ListScreenModel<ExpandableItemCategory>> =
        categoryRepository
            .listWithChildCreator
            .map {
                ListScreenModel.Loaded(it.map {
                    ExpandableItemCategory(
                        it, initialParentState
                    )
                }) as ListScreenModel<ExpandableItemCategory>
            }
            .onErrorReturn { ListScreenModel.Failure(it) }
            .startWith(ListScreenModel.InProgress())
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }


    fun loadCategories(sqlBuilder: SqlBuilder) {
        categoryRepository.categorySubjectRelay.pushToRelay(sqlBuilder)
    }

    /**
     * Before pushing, the builder is narrowed to rows whose public-app field equals 1.
     */
    fun loadCategoriesWithChild(sqlBuilder: CategorySqlBuilder) {
        categoryRepository.categoryWithChildRelay
            .pushToRelay(
                sqlBuilder.filterByPublicApp { FilterOption.EQ(it, 1) }
            )
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) re-pushes only one value. The empty error handler drops failures, so a failed
        // refresh is lost silently.
        compositeDisposable.add(
            categoryRepository.categoryWithChildRelay
                .subject
                .take(1)
                .subscribe(
                    { categoryRepository.categoryWithChildRelay.pushToRelay(it) },
                    {}
                )
        )

        compositeDisposable.add(
            categoryRepository.categorySubjectRelay
                .subject
                .take(1)
                .subscribe(
                    { categoryRepository.categorySubjectRelay.pushToRelay(it) },
                    {}
                )
        )
    }
}
