/*
 * Names the planner table and its id and type columns as table-qualified string constants.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface PlannerTable {
    companion object {
        const val TABLE_NAME = "planner"
    }

    interface Columns {
        companion object {
            const val ID = "planner.id"
            const val TYPE = "planner.type"
        }
    }
}
