/*
 * Process-wide broadcaster of database update events: producers call pushNewUpdateResult and
 * subscribers read databaseUpdateEmitter.
 */
package pl.norririo.framework.core_database.updateService

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class UpdateFinishedGateway private constructor() {

    companion object {
        private val databaseUpdateSubject: Subject<String> = BehaviorSubject.create()
        /**
         * Consecutive equal strings are dropped per subscriber, and a new subscriber first
         * receives the latest pushed value.
         */
        val databaseUpdateEmitter: Observable<String> = databaseUpdateSubject.distinctUntilChanged()
        const val UPDATE_FINISHED = "action_update_finished"
        const val ACTION_UPDATE_CONSUMED = "action_update_consumed"
        const val ACTION_DATABASE_SWITCHED = "action_database_switched"
        const val ACTION_ROUTER_ITEM_INSERTED = "action_router_item_inserted"

        fun pushNewUpdateResult(result: String) {
            databaseUpdateSubject.onNext(result)
            // Because this marker follows every result, late subscribers replay the marker rather
            // than an old result, and a result pushed twice is still delivered.
            databaseUpdateSubject.onNext(ACTION_UPDATE_CONSUMED)
        }
    }

}
