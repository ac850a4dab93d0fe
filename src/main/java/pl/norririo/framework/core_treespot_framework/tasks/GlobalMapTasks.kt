package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.Task

/**
 * Keys of map tasks. A Task is identified by the string passed in, which may differ from the
 * property name, as in PREAPARE_GLOBAL_NAVIGATION_ROUTER.
 */
object GlobalMapTasks {

    /** selects trip by its id*/
    val SELECT_TRIP_BY_ID = Task("SELECT_TRIP_BY_ID")
    /** shows all possible POIs on map*/
    val SHOW_ALL_POIS = Task("SHOW_ALL_POI")
    /** enables filters for POIs on map*/
    val ENABLE_POI_FILTER = Task("ENABLE_POI_FILTER")
    /** prepares global navigation router*/
    val PREAPARE_GLOBAL_NAVIGATION_ROUTER = Task("GLOBAL_NAVIGATION_ROUTER_TASK")
    /** prepares global GPX router*/
    val PREAPARE_GLOBAL_GPX_ROUTER = Task("GLOBAL_GPX_ROUTER_TASK")
    /** observes sql segments*/
    val OBSERVE_SQL_SEGMENTS = Task("OBSERVE_SQL_SEGMENTS")
    /** selects POI*/
    val SELECT_POI = Task("SELECT_POI")
    /** puts POIs as simple items*/
    val PUT_POIS_AS_SIMPLE_ITEMS = Task("PUT_POIS_AS_SIMPLE_ITEMS")
    /** loads POIs from raw sql query*/
    val LOAD_POIS_FROM_RAW_SQL = Task("LOAD_POIS_FROM_RAW_SQL")
}
