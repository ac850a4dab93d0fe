package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * Subclasses render only the join text; prepareSqlClause adds any extra Where and carries its
 * arguments.
 */
abstract class Join(val to: String, val onCondition: String, val where: Where?) {

    /**
     * The Where clause follows the join text after "AND", or after "ON" for a join without an ON
     * condition of its own, so its arguments stay in the same order as its placeholders.
     */
    fun prepareSqlClause(): Pair<String, List<String>> {
        return if (where != null) {
            Pair("${toSqlPart()} ${if (onCondition.isEmpty()) "ON" else "AND"} ${where.whereClause}", where.arguments)
        } else
            Pair(toSqlPart(), emptyList())
    }

    abstract fun toSqlPart(): String
}
