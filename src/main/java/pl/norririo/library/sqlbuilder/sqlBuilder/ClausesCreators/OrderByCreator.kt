/*
 * Joins the order-by terms into one comma-separated ORDER BY clause, or returns an empty string
 * when there are none. The text builds up in a field, so clearOrderBy resets it between calls.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators

class OrderByCreator {

    private var orderBy = "ORDER BY "

    private fun addToOrderBy(part: String) {
        orderBy += "$part,"
    }

    fun createOrderBy(orderByClauses: Collection<String>): String {
        if (orderByClauses.isEmpty())
            return ""

        for (parameter in orderByClauses)
            addToOrderBy(parameter)
        if (orderBy.endsWith(","))
            orderBy = orderBy.dropLast(1)
        return orderBy
    }

    fun clearOrderBy() {
        orderBy = "ORDER BY "
    }
}
