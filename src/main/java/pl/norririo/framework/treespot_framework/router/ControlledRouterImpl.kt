/*
 * Creates and holds the basic or navigation router, and queues work posted before the router
 * exists. post picks the queue from the configured router type. If that router is present, the
 * lambda runs at once. Otherwise it waits in a list until createBasicRouter or
 * createNavigationRouter builds the router, runs every queued lambda in order and clears the list.
 * Database-switch or router-insert events start the initialization service again.
 */
package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.NavigationRouter
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.core_treespot_framework.router.RouterState
import pl.norririo.framework.core_treespot_framework.router.RouterStateGateway
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.treespot.core_framework.router.Router

open class ControlledRouterImpl : ControlledRouter {
    protected var router: Router? = null
    protected var navigationRouter: NavigationRouter? = null
    /**
     * Lambdas wait here until a navigation router exists. They are cleared after one run, so each
     * runs only once.
     */
    private val navigationRouterRunnables = ArrayList<(NavigationRouter) -> Unit>()
    private val basicRouterRunnables = ArrayList<(Router) -> Unit>()

    override fun initListeners() {
        UpdateFinishedGateway.databaseUpdateEmitter.subscribe { action ->
            if (action == "action_database_switched" || action == "action_router_item_inserted") {
                NewRouterInitializationService.defaultStart()
            }
        }
    }

    /**
     * A null navigationRouter makes the let return null, so the elvis branch queues the lambda.
     */
    private fun postOnNavigationRouter(onRouterRunnable: (NavigationRouter) -> Unit) {
        navigationRouter?.let { router -> onRouterRunnable.invoke(router) }
                ?: navigationRouterRunnables.add(onRouterRunnable)
    }

    private fun postOnBasicRouter(onRouterRunnable: (Router) -> Unit) {
        router?.let { router -> onRouterRunnable.invoke(router) }
                ?: basicRouterRunnables.add(onRouterRunnable)
    }

    /**
     * The lock covers post and both create methods, so no lambda can be queued after the drain has
     * run. isAlive and initListeners do not take the lock.
     */
    @Synchronized
    override fun post(onRouterRunnable: (Router) -> Unit) {
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            // A (Router) -> Unit is passed where (NavigationRouter) -> Unit is expected. Kotlin
            // allows this because function parameters are contravariant, which requires
            // NavigationRouter to extend Router.
            RouterType.NAVIGATION -> postOnNavigationRouter(onRouterRunnable)
            RouterType.GPX -> postOnBasicRouter(onRouterRunnable)
            else -> {
            }
        }
    }

    @Synchronized
    override fun createNavigationRouter(ingredients: RouterIngredients) {
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_PREPARING)
        val navigationRouter = NavigationRouter(ingredients)
        this.navigationRouter = navigationRouter
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_CREATED)
        // Queued lambdas run while the lock is still held, after NAVIGATION_CREATED has been
        // emitted.
        navigationRouterRunnables.forEach { action ->
            action.invoke(navigationRouter)
        }
        navigationRouterRunnables.clear()
    }

    @Synchronized
    override fun createBasicRouter(segments: List<RouteSegment>) {
        RouterStateGateway.routerState.onNext(RouterState.PREPARING)
        val router = Router(segments)
        this.router = router
        RouterStateGateway.routerState.onNext(RouterState.CREATED)
        basicRouterRunnables.forEach { action ->
            action.invoke(router)
        }
        basicRouterRunnables.clear()
    }

    /**
     * True once either router has been created.
     */
    override fun isAlive(): Boolean {
        return router != null || navigationRouter != null
    }

}
