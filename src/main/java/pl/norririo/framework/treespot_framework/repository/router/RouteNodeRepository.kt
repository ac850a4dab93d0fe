/*
 * Declares the repository for route nodes, passing the supplied RouteNode converter and
 * TreespotDatabaseManager to the generic Repository base, which does all the work.
 */
package pl.norririo.framework.treespot_framework.repository.router

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

class RouteNodeRepository (converter: Converter<RouteNode>) :
    Repository<RouteNode>(converter, TreespotDatabaseManager)
