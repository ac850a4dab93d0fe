package pl.norririo.framework.core_database.read

/**
 * Outcome of a read: either [Success] with the body or [Error] with a message.
 */
sealed class ReadResult
