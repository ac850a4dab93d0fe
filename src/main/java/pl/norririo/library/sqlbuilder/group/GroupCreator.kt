/*
 * Collects column names for a GROUP BY clause and renders them on demand; the set drops duplicates
 * and keeps insertion order.
 */
package pl.norririo.library.sqlbuilder.group

class GroupCreator {

    private var groupBy: String = "GROUP BY "

    protected val columns = mutableSetOf<String>()

    fun addToGroup(column: String) {
        columns.add(column)
    }

    private fun prepareGroupBy(part: String) {
        groupBy += "$part,"
    }

    fun createGroupBy():String{
        // Reset first so repeated calls never append onto an earlier result; columns a and b yield
        // "GROUP BY a,b".
        groupBy = "GROUP BY "
        if(columns.isEmpty()) return ""
        for(column in columns){
           prepareGroupBy(column)
        }

        if (groupBy.endsWith(",")) groupBy = groupBy.dropLast(1)

        return groupBy
    }

    fun clear(){
        groupBy = "GROUP BY "
        columns.clear()
    }
}
