/*
 * Result variant carrying a failure message for a database read.
 */
package pl.norririo.framework.core_database.read

class Error(val message: String) : ReadResult()
