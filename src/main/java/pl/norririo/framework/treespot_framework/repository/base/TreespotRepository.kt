/*
 * Base for repositories bound to TreespotDatabaseManager, adding a category lookup by id that runs
 * through a lazily built MainRepository.
 */
package pl.norririo.framework.treespot_framework.repository.base

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

abstract class TreespotRepository<T : Entity>(converter: Converter<T>) : Repository<T>(converter, TreespotDatabaseManager) {

    /**
     * Built on first access, so constructing a repository does not also construct the three inside
     * MainRepository; each instance gets its own.
     */
    val mainRepository: MainRepository by lazy { MainRepository() }

    /**
     * Selects only the name column of the category whose id equals id, and runs that SQL through
     * the category repository's getAndConvertItem.
     */
    fun getTitleByCategoryId(id: Int): Single<ItemCategory> {
        val sqlBuilder = CategorySqlBuilder()
                .withName()
                .filterById { FilterOption.EQ(it, id) }
        return mainRepository.categoryRepository.getAndConvertItem(sqlBuilder.buildSql())
    }

}
