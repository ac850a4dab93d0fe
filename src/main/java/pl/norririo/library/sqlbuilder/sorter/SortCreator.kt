/*
 * Keeps at most one sort option per column, keyed by column name, in insertion order; adding a
 * column again replaces its direction without moving it.
 */
package pl.norririo.library.sqlbuilder.sorter

class SortCreator {

    protected val sortMap = mutableMapOf<String, SortOption>()

    fun getSortOptions():Collection<SortOption>{
        return sortMap.values
    }

    fun clearSorter(){
        sortMap.clear()
    }

    fun addToSorter(sortOption: SortOption){
        sortMap[sortOption.column] = sortOption
    }

    fun addToSorter(column: String, func: (String) -> SortOption){
        sortMap[column] = func(column)
    }

    fun removeFromSorter(column: String){
        if(sortMap.containsKey(column)) sortMap.remove(column)
    }

    /**
     * Replaces the target's options entirely; the SortOption objects themselves are shared, not
     * duplicated.
     */
    fun copyTo(sortCreator: SortCreator){
        sortCreator.sortMap.apply {
            clear()
            putAll(sortMap)
        }
    }

}
