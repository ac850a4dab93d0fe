/*
 * Groups a category, a multimedia and a page repository, each built with its own new converter, so
 * callers reach all three through one object.
 */
package pl.norririo.framework.treespot_framework.repository.base

import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.converters.MultimediaConverter
import pl.norririo.framework.treespot_framework.converters.PageConverter
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.framework.treespot_framework.repository.PageRepository

/**
 * Each instance creates three fresh repositories, and nothing is shared between instances.
 */
class MainRepository {
    val categoryRepository = CategoryRepository(ItemCategoryConverter())
    val multimediaRepository = MultimediaRepository(MultimediaConverter())
    val pageRepository = PageRepository(PageConverter())
}
