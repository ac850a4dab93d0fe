/*
 * Builds queries over route_node. withAll selects each node's elevation and coordinates, and the
 * table and id column are fixed for the inherited BaseSqlBuilder.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder

class RouteNodeSqlBuilder : BaseSqlBuilder() {

   fun withAll(): RouteNodeSqlBuilder {
      columns.addAll(arrayOf("route_node.elevation",
         "route_node.latitude",
         "route_node.longitude"
      ))
      return this
   }

   override fun getTableName(): String {
      return "route_node"
   }

   override fun idColumn(): String {
      return "route_node.id"
   }
}
