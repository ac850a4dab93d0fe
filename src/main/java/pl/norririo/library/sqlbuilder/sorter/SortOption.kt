/*
 * One column's sort direction; toOrderBy renders, for example, ASC("name") as "name ASC".
 */
package pl.norririo.library.sqlbuilder.sorter

sealed class SortOption(internal val column: String) {

    abstract val operator: String

    class ASC(column: String): SortOption(column){
        override val operator = "ASC"
    }
    class DESC(column: String): SortOption(column){
        override val operator = "DESC"
    }

    fun toOrderBy(): String{
        return "$column $operator"
    }

}
