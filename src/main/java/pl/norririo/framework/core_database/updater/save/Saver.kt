/*
 * Replaces table contents with rows from update models inside one transaction, reporting progress
 * through a shared task state. saveData clears each model's table, reads its column names and
 * passes every row to doSave, which inserts only values whose column exists. Any failure is
 * printed and rethrown, which rolls the transaction back before the finished state is sent.
 */
package pl.norririo.framework.core_database.updater.save

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insertOrThrow
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.updater.models.UpdateModel

class Saver(
        private val controlledDatabase: ControlledDatabase
) {
    private val saveTask = TaskState("Zapisywanie danych do bazy", 0, false)

    fun saveData(bodyList: List<UpdateModel>, enableWrite: Boolean = false, taskReceiver: ((TaskState) -> Unit)? = null){
        controlledDatabase.useWritableDatabase(enableWrite) {
            taskReceiver?.invoke(saveTask)
            it.transaction {
                bodyList.forEachIndexed { index, it ->
                    try {

                        delete(it.table)
                        // Column names come from the cursor of a select on the just-cleared table,
                        // so they are known even with no rows.
                        val columns = select(it.table).exec { columnNames }

                        it.data.forEach { row ->
                            doSave(row, it, columns, this)
                        }

                        // The index is zero-based, so with four models the last call is
                        // setProgress(3, 4); the finished value comes only from the copy sent
                        // after the transaction.
                        saveTask.setProgress(index, bodyList.size)

                        println("Saving task $saveTask")
                    } catch (e: Throwable){
                        println("got it! ${e.toString()} ${it.table}")
                        throw e
                    }
                }
            }
        }

        taskReceiver?.invoke(saveTask.copy(progress = 100, finished = true))
    }



    private fun doSave(row: Array<out Any?>, body: UpdateModel, columns: Array<String>, database: SQLiteDatabase){
        // Row values pair with structure names by position: with structure [id, name, extra] and
        // table columns [id, name], only id and name are inserted.
        val list = arrayListOf<Pair<String, Any?>>()

        // Only values whose column exists in the table are inserted
        row.forEachIndexed { columnIndex, it ->
            if (columns.contains(body.structure[columnIndex])) {
                list += body.structure[columnIndex] to it
            } else {
                println("Wrong schema. Skipping ${body.structure[columnIndex]}")
            }
        }

        try {
            database.insertOrThrow(body.table, *list.toTypedArray())
        } catch (e: SQLException) {
            println("Something weird happend!")
            throw e
        }
    }
}
