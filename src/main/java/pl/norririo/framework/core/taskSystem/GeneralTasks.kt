/*
 * Shared TaskState presets used for an error and for a retry attempt.
 */
package pl.norririo.framework.core.taskSystem

val errorTask = TaskState("Wystąpił błąd", 0, true)

val retryTask = TaskState("Próba wznowienia aktualizacji", 0, true, true)
