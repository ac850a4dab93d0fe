/*
 * Contract for applying a list of structure statements to a database.
 */
package pl.norririo.framework.core_database.databaseCreator

interface DatabaseCreator {

    fun saveStructure(structure: List<String>)

}
