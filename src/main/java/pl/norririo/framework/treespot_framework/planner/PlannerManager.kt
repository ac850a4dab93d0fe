/*
 * Lets screens watch the planner while a singleton applies changes. Add and remove call the
 * repository off the main thread through doAsync, then push CHANGED into one shared subject. Each
 * stream starts with START, so it queries at once, then queries again on each later CHANGED and
 * delivers on the main thread.
 */
package pl.norririo.framework.treespot_framework.planner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import org.jetbrains.anko.doAsync

import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.repository.PlannerRepository

object PlannerManager {
    /**
     * A BehaviorSubject replays its latest value to new subscribers, so after any change a late
     * subscriber gets START then CHANGED and queries twice.
     */
    private val plannerState: Subject<PlannerState> = BehaviorSubject.create()
    private val repository = PlannerRepository()

    fun observeItem(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT): Observable<Boolean> {
        return plannerState
                .startWith(PlannerState.START)
                .flatMapSingle {
                    repository.isInPlanner(id, plannerType)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun observePlanner(): Observable<PlannerState> {
        return plannerState
                .startWith(PlannerState.START)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun addToPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.addToPlanner(id, plannerType)
            // Emitted only after the repository call returns, so the queries it triggers read the
            // updated planner.
            plannerState.onNext(PlannerState.CHANGED)
        }
    }

    fun removeFromPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.removeFromPlanner(id, plannerType)
            plannerState.onNext(PlannerState.CHANGED)
        }
    }

    fun itemCountInPlaner(): Observable<Int> {
        return plannerState
                .startWith(PlannerState.START)
                .flatMapSingle {
                    repository.itemsInPlanner()
                            .observeOn(AndroidSchedulers.mainThread())
                }
    }
}
