/*
 * Defines the operations a router holder exposes: listener setup, queued work on the Router,
 * building basic or navigation routers, and a liveness check.
 */
package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.treespot.core_framework.router.Router

interface ControlledRouter {

    fun initListeners()
    fun post(onRouterRunnable: (Router) -> Unit)
    fun createBasicRouter(segments: List<RouteSegment>)
    fun createNavigationRouter(ingredients: RouterIngredients)
    fun isAlive(): Boolean
}
