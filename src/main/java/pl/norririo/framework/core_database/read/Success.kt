/*
 * Result variant carrying the raw text body of a successful read.
 */
package pl.norririo.framework.core_database.read

class Success(val body: String) : ReadResult()
