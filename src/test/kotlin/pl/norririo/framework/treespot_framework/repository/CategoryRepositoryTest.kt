/*
 * Seeds two top categories with children, one hidden by public_app = 0, and pushes a top-level
 * query into CategoryRepository. The repository must build a tree in which children follow their
 * sequence, hidden children are left out, and a parent with one child is replaced by that child.
 */
package pl.norririo.framework.treespot_framework.repository

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@RunWith(RobolectricTestRunner::class)
class CategoryRepositoryTest {

    @Test
    fun topCategoriesComeWithTheirPublicChildrenInSequenceAndAnOnlyChildTakesItsParentsPlace() {
        // Parent 1 has children 12 (sequence 1), 11 (sequence 2) and hidden 13. Parent 2 has only
        // child 21.
        TestDatabase.start(
                UpdateModel("item_category", arrayOf("id", "parent_id", "type", "sequence", "public_app"), arrayOf(
                        arrayOf(1, 0, "object", 1, 1), arrayOf(2, 0, "object", 2, 1),
                        arrayOf(11, 1, "object", 2, 1), arrayOf(12, 1, "object", 1, 1),
                        arrayOf(13, 1, "object", 3, 0), arrayOf(21, 2, "object", 1, 1))),
                UpdateModel("item_category_translation", arrayOf("item_category_id", "lang", "name"), arrayOf(
                        arrayOf(1, "pl", "Zabytki"), arrayOf(2, "pl", "Przyroda"), arrayOf(11, "pl", "Cerkwie"),
                        arrayOf(12, "pl", "Kościoły"), arrayOf(13, "pl", "Ukryte"), arrayOf(21, "pl", "Rezerwaty"))))
        val repository = CategoryRepository()

        // The query selects categories whose parent_id is 0; pushing it to the relay is what makes
        // listWithChildCreator emit.
        repository.categoryWithChildRelay.pushToRelay(CategorySqlBuilder().withName().filterByParentId { FilterOption.EQ(it, 0) })
        val tree = repository.listWithChildCreator.timeout(20, TimeUnit.SECONDS).blockingFirst()

        // The top level is compared as a set, so its order is not tested, while each child list
        // is. Cerkwie comes after Kościoły by sequence, and the only child of Przyroda appears in
        // its place with no children.
        assertEquals(setOf("Zabytki" to listOf("Kościoły", "Cerkwie"), "Rezerwaty" to emptyList<String>()),
                tree.map { node -> node.parentCategory.name to node.childCategories.map { it.name } }.toSet())
    }
}
