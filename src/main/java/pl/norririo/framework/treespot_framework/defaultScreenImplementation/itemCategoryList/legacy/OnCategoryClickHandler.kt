/*
 * Turns clicks on a category list into screen launches. The handler looks up the activity class
 * paired with its current category type and builds a Bundle carrying the category id or ids, the
 * type and an ItemListTaskFactory task key. A single id leads to a by-id load, the CATEGORY_ALL id
 * to a by-type load, and a list of ids to a by-ids load. Each bundle goes to startWithBundle on
 * the given context with the looked-up class.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.content.Context
import android.os.Bundle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.constants.Constants
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

/**
 * Handles click events on a category list and launches the activity paired with the current category type.
 * @param arrayOfPairs category types paired with the activity [Class] launched on click event
 * @param currentType current type of category list
 */
open class OnCategoryClickHandler(
        protected val currentType: CategoryType,
        protected val activityContext: Context,
        vararg arrayOfPairs: Pair<CategoryType, Class<*>>) {

    /**
     * The vararg order is kept, so if several pairs share a type, the earliest one wins in the
     * lookups below.
     */
    private val pairs = arrayOfPairs.toList()

    open fun onCategoryClick(categoryId: Int) {
        // If no pair has currentType, the click is ignored and nothing is launched. Example:
        // currentType A with pairs (B, X), (A, Y) picks Y.
        pairs.firstOrNull { it.first == currentType }?.let {
            if (categoryId != Constants.CategoryId.CATEGORY_ALL)
                startCategory(categoryId, it.second)
            else
                startCategoryAll(it.second)
        }
    }

    /**
     * Open so subclasses can change the bundle or the launch; the by-id task key tells the target
     * screen to load the items of this one category.
     */
    open fun startCategory(categoryId: Int, activityClass: Class<*>) {
        val bundle = Bundle()
                .putCategoryId(categoryId)
                .putCategoryType(currentType)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key)
        activityContext.startWithBundle(bundle, activityClass)
    }

    /**
     * Sends CATEGORY_ALL as the id together with a by-type task, so the target is asked for every
     * item of currentType.
     */
    open fun startCategoryAll(activityClass: Class<*>) {
        val bundle = Bundle()
                .putCategoryId(Constants.CategoryId.CATEGORY_ALL)
                .putCategoryType(currentType)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key)
        activityContext.startWithBundle(bundle, activityClass)
    }

    fun onManyCategoryClicked(categoryIds: List<Int>) {
        // Uses the same lookup as onCategoryClick; the id list is passed on as given, empty or
        // not, with no CATEGORY_ALL check.
        pairs.firstOrNull { it.first == currentType }?.let {
            val bundle = Bundle()
                    .putCategoryIds(categoryIds)
                    .putCategoryType(currentType)
                    .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS.key)
            activityContext.startWithBundle(bundle, it.second)

        }
    }

}
