/*
 * Wraps one SQLite database described by a DatabaseConfiguration. Construction builds the
 * structure from assets, publishes the resulting state, then runs the asset update and saves any
 * returned update time. Each state change goes through setDatabaseState into a replaying subject.
 * Callers either run work through useDatabase, which queues it until data is ready, or get a
 * Single from queryDatabase that waits for a ready state on the io scheduler.
 */
package pl.norririo.framework.core_database.controlledDatabase

import android.app.Application
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_database.databaseAssetsUpdater.DatabaseAssetsUpdater
import pl.norririo.framework.core_database.databaseAssetsUpdater.UpdateResponse
import pl.norririo.framework.core_database.databaseCreator.SimpleDatabaseCreator
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.exception.QueryOnMainThreadException
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.TreespotDatabaseHelper
import pl.norririo.framework.core_database.updater.state.DatabaseState

class ControlledDatabase(
    val databaseConfiguration: DatabaseConfiguration,
    val databaseManager: AbstractDatabaseManager,
    application: Application
)
{
    val treespotDatabaseHelper = TreespotDatabaseHelper(application.applicationContext, databaseConfiguration)
    // Executors queued until the data becomes ready
    private val databaseRunnables: MutableList<(TreespotDatabaseHelper) -> Unit> = mutableListOf()
    var currentState: DatabaseState = DatabaseState()
        private set
    /**
     * A BehaviorSubject replays the latest state to new subscribers, so structureReady and
     * dataReady also see a state set before they subscribed.
     */
    private val currentStateSubject: Subject<DatabaseState> = BehaviorSubject.create()
    val currentStateEmitter: Observable<DatabaseState> get() = currentStateSubject

    /**
     * take(1) completes after the first state with the structure ready. dataReady, by contrast,
     * emits every ready state.
     */
    val structureReady: Observable<DatabaseState> get() = currentStateEmitter.filter { it.structureReady }.take(1)
    val dataReady: Observable<DatabaseState> get() = currentStateEmitter.filter { it.dataReady }

    /**
     * Kotlin runs initializers in textual order. This block must stay below the subject and queue
     * declarations, because setDatabaseState uses them.
     */
    init {
        val simpleDatabaseCreator = SimpleDatabaseCreator(databaseConfiguration, treespotDatabaseHelper, application)
        val databaseState = simpleDatabaseCreator.updateStructureFromAssets()
        println("Creating database ${databaseConfiguration.dataBaseName} and result is $databaseState")
        setDatabaseState(databaseState)
        val databaseUpdater = DatabaseAssetsUpdater(this, application)
        val updateResponse = databaseUpdater.update()
        when(updateResponse){
            is UpdateResponse.Error -> {
            }
            is UpdateResponse.Success -> {
                // Only a Success that carries a time model writes anything. Error and NotNeeded
                // are just logged.
                updateResponse.timeModel?.let { timeModel ->
                    println("Success! Updating time model $timeModel")
                    databaseManager.saveUpdateTime(timeModel)
                }
            }
            UpdateResponse.NotNeeded -> {
            }
        }
        println("Updating database ${databaseConfiguration.dataBaseName} and result is $updateResponse")
    }

    fun setDatabaseState(databaseState: DatabaseState){
        currentState = databaseState
        currentStateSubject.onNext(databaseState)
        // Every ready state flushes whatever executors are queued at that moment.
        if (databaseState.dataReady) onDatabaseReady(treespotDatabaseHelper)
    }

    fun useDatabase(executor: (TreespotDatabaseHelper) -> Unit){
        if (currentState.dataReady){
            // This check applies only to the immediate path. Queued executors later run on
            // whichever thread calls setDatabaseState.
            if (Looper.myLooper() == Looper.getMainLooper()) throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
            executor(treespotDatabaseHelper)
        }else{
            // Queued executors run in the order they arrived.
            databaseRunnables.add(executor)
        }
    }

    fun useWritableDatabase(enableWriteAheadLoggin: Boolean = false, executor: (SQLiteDatabase) -> Unit){
        treespotDatabaseHelper.checkIfOnWorkerThread()
        val database = treespotDatabaseHelper.writableDatabase
        // Write-ahead logging is switched on only for this executor and turned off again after it
        // returns.
        if (enableWriteAheadLoggin) database.enableWriteAheadLogging()
        executor(database)
        if (enableWriteAheadLoggin) database.disableWriteAheadLogging()
    }

    fun queryDatabase(executor: (TreespotDatabaseHelper) -> Cursor): Single<Cursor>{
        // The map runs on the thread that delivers the state. For a replayed state, that is the io
        // thread doing the subscribing. For a later state, it is the thread calling
        // setDatabaseState.
        return dataReady.map {
            if (Looper.myLooper() == Looper.getMainLooper()) throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
            executor(treespotDatabaseHelper)
        }.firstOrError().subscribeOn(Schedulers.io())
    }

    /**
     * Clearing after the loop means each queued executor runs only once.
     */
    private fun onDatabaseReady(database: TreespotDatabaseHelper){
        databaseRunnables.forEach { it.invoke(database) }
        databaseRunnables.clear()
    }
}
