/*
 * Holds a MAX over one column, aliased as max, alone or as a full SELECT.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

class Max(val column: String) {

    val maxClause = "MAX($column) as max"

    val fullMaxClause = "SELECT $maxClause"
}
