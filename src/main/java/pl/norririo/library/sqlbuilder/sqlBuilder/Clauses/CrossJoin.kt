package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * The ON condition is left empty because a cross join has none; an extra Where becomes its ON
 * condition in prepareSqlClause.
 */
class CrossJoin(to: String, where: Where? = null) : Join(to, "", where) {

    override fun toSqlPart(): String {
        return "CROSS JOIN $to"
    }
}
