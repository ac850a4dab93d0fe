/*
 * Assembles a FROM clause and its bound arguments. Tables that no join reaches are listed first,
 * separated by commas. Each join's text then follows in set order. Text and arguments build up in
 * fields across calls, so clearFrom must run before the next clause is built.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators

import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Join

class FromCreator {

    private var from = "FROM"
    private val arguments = mutableListOf<String>()

    fun clearFrom() {
        from = "FROM"
        arguments.clear()
    }

    fun createFrom(tables: Set<String>, joins: Set<Join>): Pair<String, List<String>> {
        val onlyFromTables = mutableListOf<String>()

        // A table that some join targets is left out of the list, because that join's text already
        // names it.
        for (table in tables) {
            val joinsTo = joins.map { join -> join.to }
            if (!joinsTo.contains(table))
                onlyFromTables.add(table)
        }

        for (table in onlyFromTables)
            from += " $table,"
        if (from.endsWith(','))
            from = from.dropLast(1)

        from += " "

        joins.forEachIndexed { index, join ->
            val pair = join.prepareSqlClause()
            if (index != joins.size - 1) {
                // Join text already present is skipped along with its arguments. For example,
                // tables {a,b} with an inner join to b on a.id = b.a_id give "FROM a JOIN b on
                // a.id = b.a_id".
                if (!from.contains(pair.first)) {
                    from += "${pair.first} "
                    arguments.addAll(pair.second)
                }
            } else {
                if (!from.contains(pair.first)) {
                    from += pair.first
                    arguments.addAll(pair.second)
                }
            }
        }

        return Pair(from, arguments)
    }
}
