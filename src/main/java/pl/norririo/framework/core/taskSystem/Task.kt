/*
 * Wraps a task key string as its own type without a separate runtime object.
 */
package pl.norririo.framework.core.taskSystem

@JvmInline value class Task(val key: String)
