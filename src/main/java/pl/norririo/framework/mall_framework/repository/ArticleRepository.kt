/*
 * Gives article queries two relay pipelines over the Treespot database, one emitting lists and one
 * emitting a single article. A converter other than ArticleConverter can be passed in.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.ArticleConverter
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * flatMapSingle subscribes to each query as its builder arrives, so results of two quickly pushed
 * builders may come back out of order.
 */
class ArticleRepository(converter: Converter<Article> = ArticleConverter()) : Repository<Article>(converter, TreespotDatabaseManager) {

    /**
     * Each SqlBuilder pushed in is built into SQL and queried; the converted list is emitted.
     */
    val articleListCreator = BiRxRelay<SqlBuilder, List<Article>> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItems(it) } }

    /**
     * Same pipeline as articleListCreator, but each query yields one converted Article.
     */
    val articleCreator = BiRxRelay<SqlBuilder, Article> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItem(it) } }
}
