/*
 * Process-wide router state stream; new subscribers receive the latest state.
 */
package pl.norririo.framework.core_treespot_framework.router

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object RouterStateGateway{
    val routerState: Subject<RouterState> = BehaviorSubject.create()
}
