/*
 * Stores and reads task entries and simple screen arguments in a Bundle under fixed keys. A task
 * counts as present when its weight is above zero. getInt returns 0 for a missing key, so absent
 * tasks read as not existing.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle

import pl.norririo.framework.core.taskSystem.ServiceTask

fun Bundle.putTask(task: String, weight: Int = 1) = apply {
    putInt(task, weight)
}

/**
 * The weight is stored under task.key and the task itself under a separate key derived from it.
 */
fun Bundle.putServiceTask(task: ServiceTask, weight: Int = 1) = apply {
    // For a key "sync" the parcel goes under "sync_task" and the weight under "sync".
    putParcelable("${task.key}_task", task)
    putInt(task.key, weight)
}

fun Bundle.getServiceTask(taskKey: String) = getParcelable<ServiceTask>("${taskKey}_task")

fun Bundle.getTaskWeight(taskKey: String) = getInt(taskKey)

/**
 * A weight of zero or below, if the caller passed one, also counts as absent.
 */
fun Bundle.taskExists(task: String) = getTaskWeight(task) > 0

fun Bundle.getServiceTaskWeight(taskKey: ServiceTask) = getInt(taskKey.key)

fun Bundle.serviceTaskExists(serviceTask: ServiceTask) = getServiceTaskWeight(serviceTask) > 0

fun Bundle.putTitle(task: String) = apply {
    putString("title", task)
}

fun Bundle.getTitle() = getString("title") ?: ""

fun Bundle.putIndex(index: Int) = apply {
    putInt("INDEX", index)
}

fun Bundle.getIndex() = getInt("INDEX")

fun Bundle.putVersion(version: String) = apply {
    putString("version", version)
}

fun Bundle.getVersion() = getString("version") ?: ""

fun Bundle.putHTML(html: String) = apply {
    putString("HTML", html)
}

val Bundle.HTML get() = getString("HTML") ?: ""

fun Bundle.putURL(html: String) = apply {
    putString("URL", html)
}

val Bundle.URL get() = getString("URL") ?: ""

/**
 * Copies this bundle's extras into an Intent that targets class T.
 */
private inline fun <reified T> Bundle.toIntent(context: Context) = Intent(context, T::class.java).apply {
    putExtras(this@toIntent)
}
