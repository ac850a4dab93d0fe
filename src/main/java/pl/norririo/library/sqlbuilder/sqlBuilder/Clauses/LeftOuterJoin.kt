/*
 * Renders a left outer join on onFrom = onTo, and any Where is appended after AND.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

class LeftOuterJoin(to: String, onFrom: String, onTo: String, where: Where? = null) :
    Join(to, "$onFrom = $onTo", where) {

    override fun toSqlPart(): String {
        return "LEFT OUTER JOIN $to on $onCondition"
    }
}
