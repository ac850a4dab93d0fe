/*
 * Base list fragment that loads entities through a query builder, starting from defaultSqlBuilder,
 * which the caller may transform first. With enablePlaner on, the list gets swipe handling and
 * reloads on each resume. Otherwise onViewCreated starts the load once.
 */
package pl.norririo.framework.core_treespot_framework.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

abstract class AbstractBasicListFragment<T : IdentifiableEntity, SQLB : SqlBuilder>
    : EntityListFragment<T>() {

    open val enablePlaner = false
    open val reloadOnResume get() = enablePlaner

    abstract val defaultSqlBuilder: SQLB
    protected abstract fun loadEntities(sqlBuilder: SQLB = defaultSqlBuilder)

    override fun loadEntities() { }
    abstract val swipeHandler: ItemTouchHelper.SimpleCallback

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            loadList()
        }
    }

    /**
     * The lambda gets defaultSqlBuilder and returns the builder to load with; by default it
     * returns it unchanged.
     */
    fun loadList(sqlBuilderCreator: (SQLB) -> SQLB = { it }) {
        loadEntities(sqlBuilderCreator(defaultSqlBuilder))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (enablePlaner)
            // swipeHandler is only read when enablePlaner is true.
            ItemTouchHelper(swipeHandler).attachToRecyclerView(list)
        if (!reloadOnResume)
            loadEntities()
    }
}
