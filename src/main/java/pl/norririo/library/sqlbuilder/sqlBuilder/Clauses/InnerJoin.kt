/*
 * Renders an inner join on onFrom = onTo; Join.prepareSqlClause appends any Where after AND.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

class InnerJoin(to: String, onFrom: String, onTo: String, where: Where? = null) :
    Join(to, "$onFrom = $onTo", where) {

    override fun toSqlPart(): String {
        return "JOIN $to on $onCondition"
    }
}
