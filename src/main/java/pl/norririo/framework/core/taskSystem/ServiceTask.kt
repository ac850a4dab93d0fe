/*
 * A Parcelable key and type pair, so tasks can travel in Bundle extras.
 */
package pl.norririo.framework.core.taskSystem

import android.os.Parcelable

interface ServiceTask: Parcelable {
    val key: String
    val type: TaskType
}
