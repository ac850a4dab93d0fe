package pl.norririo.library.sqlbuilder.sqlBuilder.Clauses

/**
 * Both constructors are private, so only the nested subclasses can build a Where.
 */
abstract class Where private constructor(val arguments: List<String>, var whereClause: String) {

    private constructor(whereClause: String, vararg arguments: Any) : this(
        arguments.map { it.toString() },
        whereClause
    )

    override fun toString(): String {
        return "Where(arguments=$arguments, whereClause='$whereClause')"
    }

    /**
     * Two Where values are equal when their arguments and final clause text match, whatever the
     * subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Where) return false
        if (arguments != other.arguments) return false
        return whereClause == other.whereClause
    }

    override fun hashCode(): Int {
        return arguments.hashCode() * 31 + whereClause.hashCode()
    }

    class SimpleWhere : Where {
        constructor(arguments: List<String>, whereClause: String) : super(arguments, whereClause)
        /**
         * Arguments are stored as strings, e.g. 5 becomes "5".
         */
        constructor(whereClause: String, vararg arguments: Any) : this(arguments.map { it.toString() }, whereClause)
    }

    /**
     * The clause carries its own leading "AND", so it follows the text before it as it is.
     */
    class AndWhere : Where {
        // Any standalone "AND" word inside the clause is stripped before the leading "AND " is added
        constructor(arguments: List<String>, whereClause: String) : super(
            arguments,
            "AND ${whereClause.replace(Regex("\\bAND\\b"), "")}"
        )

        constructor(whereClause: String, vararg arguments: Any) : this(
            arguments.map { it.toString() },
            whereClause
        )
    }

    /**
     * The replace removes only standalone "OR" words, so a name holding "OR", like "ORDER_ID",
     * is kept.
     */
    class OrWhere : Where {
        // Any standalone "OR" word inside the clause is stripped before the leading "OR " is added
        constructor(arguments: List<String>, whereClause: String) : super(
            arguments,
            "OR ${whereClause.replace(Regex("\\bOR\\b"), "")}"
        )

        constructor(whereClause: String, vararg arguments: Any) : this(
            arguments.map { it.toString() },
            whereClause
        )
    }
}
