package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * The ON condition is left empty because a cross join has none; any extra Where is still appended
 * by prepareSqlClause.
 */
class CrossJoin(to: String, where: Where? = null) : Join(to, "", where) {

    override fun toSqlPart(): String {
        return "CROSS JOIN $to"
    }
}
