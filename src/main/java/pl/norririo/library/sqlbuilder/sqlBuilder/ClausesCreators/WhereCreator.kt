package pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators

import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class WhereCreator {

    /**
     * Clauses are joined with AND in iteration order, and arguments are collected in that order to
     * match the placeholders. An AndWhere or OrWhere brings its own connector, which is dropped
     * when it comes first.
     */
    fun createWhere(wheres: Collection<Where>): Pair<String, List<String>> {
        val arguments = mutableListOf<String>()
        if (wheres.isEmpty())
            return Pair("", arguments)

        var where = "WHERE "

        wheres.forEachIndexed { index, parameter ->
            where += if (index != 0) {
                arguments.addAll(parameter.arguments)
                if (parameter is Where.AndWhere || parameter is Where.OrWhere) " ${parameter.whereClause}"
                else " AND ${parameter.whereClause}"
            } else {
                arguments.addAll(parameter.arguments)
                if (parameter is Where.AndWhere || parameter is Where.OrWhere) parameter.whereClause.substringAfter(" ")
                else parameter.whereClause
            }
        }

        return Pair(where, arguments)
    }
}
