/*
 * Builds parameterised SQL conditions. Each subclass turns its column and values into a clause
 * with ? placeholders plus string arguments. toWhere wraps that clause, together with any
 * conditions chained by addOr or addAnd, in one pair of parentheses. A chained option contributes
 * only its own clause, not the conditions chained onto it. Values are bound through toString, so
 * they reach the query as text, in placeholder order.
 */
package pl.norririo.library.sqlbuilder.filter.Options

import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

sealed class FilterOption private constructor(val column: String) {

    /**
     * Chained conditions in call order. toWhere reads this list but never clears it, so calling
     * addOr after toWhere extends the same option.
     */
    private val wheres = mutableListOf<Where>()

    fun toWhere(): Where {
        val (head, headArgs) = toWherePart()
        val where = StringBuilder("(")
            .append(head)
        val wherearguments = headArgs.toMutableList()
        // Each chained clause gets a leading space, and every entry except the last also gets a
        // trailing one. With head a = ? and chained clauses X and Y, the result is (a = ? X  Y),
        // with two spaces between chained entries.
        wheres.forEachIndexed { i, where_ ->
            where.append(" ")
            if (i != wheres.size - 1) {
                where.append(where_.whereClause)
                    .append(" ")
            } else
                where.append(where_.whereClause)
            // Arguments follow the text order: the head's arguments first, then each chained
            // Where's arguments in turn.
            wherearguments.addAll(where_.arguments)
        }
        return Where.SimpleWhere(
                arguments = wherearguments,
                whereClause = where.append(")").toString()
        )
    }

    /**
     * Returns this so calls can be chained, as in EQ("a", 1).addOr(EQ("b", 2)).
     */
    fun addOr(filterOption: FilterOption): FilterOption {
        val (where, args) = filterOption.toWherePart()
        wheres.add(Where.OrWhere(args, where))
        return this
    }

    fun addAnd(filterOption: FilterOption): FilterOption {
        val (where, args) = filterOption.toWherePart()
        wheres.add(Where.AndWhere(args, where))
        return this
    }

    /**
     * Gives the clause text with ? placeholders and the matching argument strings, one per
     * placeholder.
     */
    protected abstract fun toWherePart(): Pair<String, List<String>>

    class EQ(
            column: String,
            to: Any
    ) : SimpleFilterOption(column = column, to = to) {
        override val operator: String
            get() = "="
    }

    class NEQ(
            column: String,
            to: Any
    ) : SimpleFilterOption(column, to) {
        override val operator: String
            get() = "<>"
    }

    class LT(
            column: String,
            to: Any
    ) : SimpleFilterOption(column, to) {
        override val operator: String
            get() = "<"
    }

    class GT(
            column: String,
            to: Any
    ) : SimpleFilterOption(column, to) {
        override val operator: String
            get() = ">"
    }

    class IN(
            column: String,
            val arguments: List<Any>
    ) : FilterOption(column) {

        /**
         * Lets values be passed as varargs, collected into a List.
         */
        constructor(column: String, vararg arguments: Any) : this(column, arguments.toList())

        override fun toWherePart(): Pair<String, List<String>> =
                StringBuilder("$column IN ")
                        .apply {
                            // Three values give col IN (?,?,?), one gives (?), and none gives ()
                            // with no arguments bound.
                            if (arguments.size > 1)
                                arguments.forEachIndexed { i, _ ->
                                    if (i == 0) append("(?")
                                    else if (i == arguments.size - 1)
                                        append(",?)")
                                    else append(",?")
                                }
                            else if (arguments.size == 1) append("(?)")
                            else append("()")
                        }.toString().let {
                    it to arguments.map { any -> any.toString() }
                }
    }

    class NIN(
            column: String,
            val arguments: List<Any>
    ) : FilterOption(column) {
        constructor(column: String, vararg arguments: Any) : this(column, arguments.toList())

        /**
         * Same placeholder layout as IN, with NOT IN.
         */
        override fun toWherePart(): Pair<String, List<String>> =
                StringBuilder("$column NOT IN ")
                        .apply {
                            if (arguments.size > 1)
                                arguments.forEachIndexed { i, _ ->
                                    if (i == 0) append("(?")
                                    else if (i == arguments.size - 1)
                                        append(",?)")
                                    else append(",?")
                                }
                            else if (arguments.size == 1) append("(?)")
                            else append("()")
                        }.toString().let {
                    it to arguments.map { any -> any.toString() }
                }
    }

    class LIKE(
            column: String,
            val to: Any
    ) : FilterOption(column) {
        /**
         * No wildcards are added, so any % or _ must already be in to.
         */
        override fun toWherePart(): Pair<String, List<String>> =
                "$column LIKE ?" to listOf(to.toString())

    }

    class BETWEEN(
            column: String,
            val between: Any,
            val and: Any
    ) : FilterOption(column) {
        /**
         * Binds between and then and to the two placeholders, in that order.
         */
        override fun toWherePart(): Pair<String, List<String>> = "$column BETWEEN ? AND ?" to listOf(between.toString(), and.toString())
    }

    class ISNULL(
            column: String
    ) : FilterOption(column) {
        /**
         * Has no placeholder, so the argument list is empty.
         */
        override fun toWherePart(): Pair<String, List<String>> = "$column IS NULL" to listOf()
    }

    class NOTNULL(
            column: String
    ) : FilterOption(column) {
        override fun toWherePart(): Pair<String, List<String>> = "$column IS NOT NULL" to listOf()
    }

    /**
     * Subclassed here by EQ, NEQ, LT and GT, which each supply only operator. GT on age gives age
     * > ? with to.toString() as the one argument.
     */
    abstract class SimpleFilterOption(
            column: String,
            val to: Any
    ) : FilterOption(column) {

        abstract val operator: String

        override fun toWherePart(): Pair<String, List<String>> = "$column $operator ?" to listOf(to.toString())
    }




}
