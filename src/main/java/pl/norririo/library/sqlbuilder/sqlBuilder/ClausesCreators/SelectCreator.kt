/*
 * Builds a SELECT list, optionally DISTINCT, by adding each column followed by a comma and then
 * trimming the last comma. For example, [a,b] gives "SELECT a,b". clearSelect resets the built-up
 * text.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators

class SelectCreator {

    private var select = "SELECT "

    private fun addToSelect(part: String) {
        select += "$part,"
    }

    fun createSelect(columns: Collection<String>, distinct: Boolean): String {
        if (distinct)
            select += "DISTINCT "

        for (column in columns)
            addToSelect(column)
        if (select.endsWith(","))
            select = select.dropLast(1)
        return select
    }

    fun clearSelect() {
        select = "SELECT "
    }
}
