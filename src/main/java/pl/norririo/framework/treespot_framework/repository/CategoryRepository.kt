/*
 * Loads item categories from the Treespot database through the inherited loader and converter, and
 * pairs them with their child categories. Callers push SqlBuilder requests into two BiRxRelay
 * pipelines and read the converted lists from their observables; the second pipeline also loads
 * children. Every child lookup uses the query from createSqlForChilds. Two paths apply the same
 * flattening rules, one reactively and one synchronously: a lone category is expanded into its
 * children, and a parent with exactly one child is replaced by that child.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class CategoryRepository(converter: Converter<ItemCategory> = ItemCategoryConverter(), private val sqlBuilder: CategorySqlBuilder = CategorySqlBuilder()) : Repository<ItemCategory>(converter, TreespotDatabaseManager) {

    /**
     * Each SqlBuilder pushed in becomes SQL and runs through getAndConvertItems. flatMapSingle
     * lets several requests be in flight at once.
     */
    val categorySubjectRelay = BiRxRelay<SqlBuilder, List<ItemCategory>> {
        it.subscribeOn(Schedulers.io())
                .map { it.buildSql(false) }
                .flatMapSingle { getAndConvertItems(it) }
    }

    /**
     * Same pipeline as above, then each result list is expanded by loadChildrenForCategories,
     * whose child queries run synchronously inside the stream.
     */
    val categoryWithChildRelay = BiRxRelay<SqlBuilder, List<ItemCategoryWithChilds>> {
        it.subscribeOn(Schedulers.io())
                .map { it.buildSql(false) }
                .doOnNext { println("ACME_ DEBUG REQUEST ARRIVED $it on $this") }
                .flatMapSingle { getAndConvertItems(it) }
                .doOnNext { println("ACME_ DEBUG CATEGORIES CONVERTED $it") }
                .map { loadChildrenForCategories(it) }
    }

    val listWithChildCreator = categoryWithChildRelay.observable
    val listCreator = categorySubjectRelay.observable

    /**
     * Uses the shared sqlBuilder field, unlike createSqlForChilds, and keeps only rows whose item
     * id equals itemId.
     */
    fun loadByItemId(itemId: Int): Single<List<ItemCategory>> = getAndConvertItems(
            sqlBuilder.withName()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .buildSql()
    )

    /**
     * Emits one ItemCategoryWithChilds per entry rather than a single list, and checkIfFlat
     * decides the shape.
     */
    fun getAndConvertCategoriesWithChild(rawSql: RawSql): Observable<ItemCategoryWithChilds> {
        return loader.load({ converter.fastConvertToList(it) }, rawSql)
                .subscribeOn(Schedulers.io())
                .flatMapObservable { checkIfFlat(it) }
    }

    private fun checkIfFlat(list: List<ItemCategory>): Observable<ItemCategoryWithChilds> {
        return if (list.size == 1) {
            // A lone category is expanded: concatMap emits its children as leaves in sequence
            // order, and nothing is emitted if it has no children.
            Observable.just(list[0])
                    .flatMapSingle { loader.load({ converter.fastConvertToList(it) }, createSqlForChilds(it)) }
                    .concatMap { list -> list.map { ItemCategoryWithChilds(it, emptyList()) }.let { Observable.fromIterable(it) } }
        } else {
            // Each category is paired with its pending child query so that checkIfSingle still has
            // the parent. flatMapSingle emits entries as the queries finish, so the output order
            // can differ from the input order.
            Observable.fromIterable(list)
                    .map { loader.load({ converter.fastConvertToList(it) }, createSqlForChilds(it)) to it }
                    .flatMapSingle { pair -> pair.first.map { checkIfSingle(it, pair.second) } }

        }
    }

    // A parent with exactly one child is replaced by that child
    private fun checkIfSingle(list: List<ItemCategory>, parent: ItemCategory) = if (list.size == 1) {
        ItemCategoryWithChilds(list[0], emptyList())
    } else {
        // A parent with zero or several children is kept, so one with no children carries an empty
        // list.
        ItemCategoryWithChilds(parent, list)
    }

    private fun createSqlForChilds(parent: ItemCategory): RawSql {
        // A fresh builder per parent leaves the shared sqlBuilder field untouched. Only children
        // with public app flag 1 are returned, in ascending sequence.
        return CategorySqlBuilder()
                .withName()
                .withType()
                .withParentId()
                .sortBySequence { SortOption.ASC(it) }
                .filterByParentId { FilterOption.EQ(it, parent.id) }
                .filterByPublicApp { FilterOption.EQ(it, 1) }
                .buildSql()
    }

    private fun loadChildrenForCategories(list: List<ItemCategory>): List<ItemCategoryWithChilds> {
        // Synchronous counterpart of checkIfFlat, issuing one query per category. For example,
        // with [A, B] where A has one child X and B has three, the result is [X with no children,
        // B with its three]. With [A] alone, the result is A's children as leaves.
        return if (list.size != 1) {
            list.map {
                loader.simpleLoadList({converter.fastConvertToList(it)}, createSqlForChilds(it))
                        .let { childs ->
                            if (childs.size == 1) {
                                ItemCategoryWithChilds(childs[0], emptyList())
                            } else {
                                ItemCategoryWithChilds(it, childs)
                            }
                        }
            }
        } else {
            loader
                    .simpleLoadList({converter.fastConvertToList(it)}, createSqlForChilds(list[0]))
                    .map { ItemCategoryWithChilds(it, emptyList()) }
        }
    }

}
