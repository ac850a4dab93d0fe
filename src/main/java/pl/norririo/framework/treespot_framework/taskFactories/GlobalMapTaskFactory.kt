/*
 * Pairs each global-map action with the key of a GlobalMapTasks entry, so a caller can run the
 * lambda against an AbstractGlobalMapFragment by that key. The POI tasks first give the fragment a
 * query or ready items and then call observePois. The router tasks only forward a SQL query and a
 * stylist factory. defaultShowPoiTask is the one task without a key; it reuses showPoiTask with a
 * fixed query.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

object GlobalMapTaskFactory {
    /**
     * The first element is the action and the second its registered key; the fragment loads from
     * the given builder before it starts observing POIs.
     */
    val showPoiTask: Pair<(ItemSqlBuilder, AbstractGlobalMapFragment<*, *>) -> (Unit), String> =
        { sqlBuilder: ItemSqlBuilder, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.loadPois(sqlBuilder)
            fragment.observePois()
        } to GlobalMapTasks.SHOW_ALL_POIS.key

    /**
     * Takes no query because the filters load from the fragment's own defaultPoiSqlBuilder, after
     * the dialog-dismiss observer is set up.
     */
    val enablePoiFilterTask: Pair<(AbstractGlobalMapFragment<*, *>) -> (Unit), String> =
        { it: AbstractGlobalMapFragment<*, *> ->
            it.observeOnDialogDissmiss()
            it.loadAndObserveFilters(it.defaultPoiSqlBuilder)
        } to GlobalMapTasks.ENABLE_POI_FILTER.key

    /**
     * Builds a simple-item query with sound data, limited to type equal to CategoryType.PLACE,
     * then runs showPoiTask's lambda with it.
     */
    val defaultShowPoiTask: (AbstractGlobalMapFragment<*, *>) -> (Unit) = {
        val sqlBuilder = ItemSqlBuilder().withSimple().withHasSound().filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
        showPoiTask.first(sqlBuilder, it)
    }

    /**
     * Differs from prepareGlobalRouterTask only in the fragment method called and its key; a null
     * sql is passed on unchanged.
     */
    val prepareGlobalNavigationRouterTask:
                Pair<(RawSql?, (DrawIngredient) -> (RouterStylist), AbstractGlobalMapFragment<*, *>) -> (Unit), String> =
        { sql: RawSql?, stylist: (DrawIngredient) -> RouterStylist, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.prepareNavigationGlobalRouter(sql, stylist)
        } to GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER.key

    val prepareGlobalRouterTask:
        Pair<(RawSql?, (DrawIngredient) -> (RouterStylist), AbstractGlobalMapFragment<*, *>) -> (Unit), String> =
        { sql: RawSql?, stylist: (DrawIngredient) -> RouterStylist, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.prepareGlobalRouter(sql, stylist)
        } to GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER.key

    /**
     * Hands the fragment items that are already built instead of a query to run.
     */
    val putPoisTask:
            Pair<(List<AbstractSimpleItem>, AbstractGlobalMapFragment<*, *>) -> (Unit), String> =
        { poiList: List<AbstractSimpleItem>, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.putPois(poiList)
            fragment.observePois()
        } to GlobalMapTasks.PUT_POIS_AS_SIMPLE_ITEMS.key

    /**
     * Unlike the router tasks, the RawSql here is non-null.
     */
    val loadPoisTask: Pair<(RawSql, AbstractGlobalMapFragment<*, *>) -> Unit, String> =
        { sql: RawSql, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.loadPois(sql)
            fragment.observePois()
        } to GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.key
}
