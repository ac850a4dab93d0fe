/*
 * Accumulates the parts of a SELECT query (columns, tables, joins, where conditions, filters,
 * sorts and grouping) through chainable methods, then build renders them into a RawSql. Subclasses
 * supply the table name and id column, which addDefault adds before every render. Each clause is
 * delegated to its own creator, bind arguments are gathered from FROM then WHERE, and GROUP BY,
 * ORDER BY and LIMIT/OFFSET are appended. After each buildSql the SELECT, FROM and ORDER BY
 * creators are cleared, while the accumulated parts survive unless a full clear is requested.
 */
package pl.norririo.library.sqlbuilder.sqlBuilder

import android.annotation.SuppressLint
import android.os.AsyncTask
import pl.norririo.library.sqlbuilder.filter.FilterCreator
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.group.GroupCreator
import pl.norririo.library.sqlbuilder.sorter.SortCreator
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Join
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.FromCreator
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.OrderByCreator
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.SelectCreator
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.WhereCreator

abstract class SqlBuilder {

    abstract var language: String
    protected var distinct = false

    protected val joins = mutableSetOf<Join>()
    protected val wheres = mutableSetOf<Where>()
    /**
     * Plain string sets, so adding the same table or column twice has no effect.
     */
    protected val tables = mutableSetOf<String>()
    protected val columns = mutableSetOf<String>()
    protected var selectCreator: SelectCreator =
        SelectCreator()
    protected var fromCreator: FromCreator =
        FromCreator()
    protected var whereBuilder: WhereCreator =
        WhereCreator()
    protected var orderByCreator: OrderByCreator =
        OrderByCreator()

    protected val filterCreator = FilterCreator()
    protected val sortCreator = SortCreator()
    protected val groupCreator = GroupCreator()

    /**
     * -1 means the keyword is left out; any other value, including 0, is rendered.
     */
    protected var limit: Int = -1
    protected var offset: Int = -1



    /**
     * Calls clear on the SELECT, FROM and ORDER BY creators only, leaving the accumulated query
     * parts untouched.
     */
    fun necessaryClear(){
        fromCreator.clearFrom()
        selectCreator.clearSelect()
        orderByCreator.clearOrderBy()
    }

    /**
     * Drops the accumulated query parts; distinct, limit and offset keep their values.
     */
    fun fullClear(){
        filterCreator.clearFilter()
        sortCreator.clearSorter()
        groupCreator.clear()
        wheres.clear()
        joins.clear()
        tables.clear()
        columns.clear()
    }

    /**
     * Renders before clearing, so the returned RawSql reflects the state as it was; clear=true
     * also discards filters, sorts, grouping, wheres, joins, tables and columns.
     */
    fun buildSql(clear: Boolean = false): RawSql{
        val rawSql = this.build()
        if (clear){
            necessaryClear()
            fullClear()
        }else{
            necessaryClear()
        }
        return rawSql
    }

    @SuppressLint("StaticFieldLeak")
    fun buildSqlAsync(clear: Boolean = true, onBuilder: (RawSql) -> Unit){
        object: AsyncTask<SqlBuilder, Void, RawSql>(){
            override fun doInBackground(vararg p0: SqlBuilder): RawSql {
                return p0[0].buildSql(clear)
            }

            override fun onPostExecute(result: RawSql?) {
                super.onPostExecute(result)
                result?.let(onBuilder)
            }

        }.execute(this)
    }

    abstract fun getTableName(): String

    abstract fun idColumn(): String

    /**
     * Runs on every render; because columns and tables are sets, repeated builds without clearing
     * do not repeat the id column or table.
     */
    open fun addDefault(){
        columns.add(idColumn())
        this.tables.add(getTableName())
    }

    protected open fun build(): RawSql{
        this.addDefault()

        // Explicit wheres come before filter-generated ones in the list handed to the WHERE
        // creator.
        val allWheres = mutableListOf<Where>().apply {
            addAll(wheres)
            addAll(filterCreator.wheres)
        }

        val sortOptions = sortCreator.getSortOptions()

        val arguments = mutableListOf<String>()
        // Each clause lambda is invoked once below; the FROM and WHERE results are pairs of clause
        // text and their argument strings.
        val selectTransform = {
                selectCreator.createSelect(columns, distinct)
        }

        val orderTransform = {
            orderByCreator.createOrderBy(sortOptions.map { it.toOrderBy() })

        }
        val fromTransform = {
            fromCreator.createFrom(tables, joins)
        }

        val whereTransform = {
            whereBuilder.createWhere(allWheres)
        }
        val fromTransformValue = fromTransform()
        val whereTransformValue = whereTransform()
        val selectTransformValue = selectTransform()
        val orderTransformValue = orderTransform()
        // Argument order has to follow placeholder order in the text, which places FROM before
        // WHERE.
        arguments.addAll(fromTransformValue.second)
        arguments.addAll(whereTransformValue.second)


        var limitValue = ""

        // With limit 10 and offset 20 this gives "LIMIT 10 OFFSET 20 ".
        if(limit != -1) limitValue += "LIMIT $limit "
        if(offset != -1) limitValue += "OFFSET $offset "


        // GROUP BY must precede ORDER BY and LIMIT in SQL
        val rawSql =  "${selectTransformValue} ${fromTransformValue.first} ${whereTransformValue.first} ${groupCreator.createGroupBy()} ${orderTransformValue} ${limitValue} "
        // The text joins clauses with single spaces, so an empty part such as GROUP BY with no
        // columns leaves doubled spaces.
        return RawSql(rawSql, arguments)
    }

    @Suppress("DuplicatedCode")
    open fun addFilterOption(filterOption: FilterOption): SqlBuilder = apply {
        filterCreator.addToFilter(filterOption)
    }

    open fun addSortOption(sortOption: SortOption): SqlBuilder = apply {
        sortCreator.addToSorter(sortOption)
    }

    open fun removeSortOption(column: String): SqlBuilder = apply {
        sortCreator.removeFromSorter(column)
    }

    open fun removeFilterOption(column: String): SqlBuilder = apply {
        filterCreator.removeFromFilter(column)
    }

    /**
     * Hands the id column name and func to the filter creator.
     */
    open fun filterById(
        func: (String) -> FilterOption
    ): SqlBuilder = apply {
        filterCreator.addToFilter(this.idColumn(), func)
    }

    /**
     * Both parameters default to -1, so a call without arguments removes any earlier limit and
     * offset.
     */
    open fun withLimitAndOffset(limit: Int = -1, offset: Int = -1): SqlBuilder = apply {
        this.limit = limit
        this.offset = offset
    }

    open fun clearGroupBy(): SqlBuilder = apply {
        groupCreator.clear()
    }

    open fun clearFilters(): SqlBuilder = apply {
        filterCreator.clear()
    }

    /**
     * Removes only the first join whose target table matches; a missing table leaves joins
     * unchanged.
     */
    open fun removeJoin(tableName: String): SqlBuilder = apply {
        joins.find {
            it.to == tableName
        }?.let (joins::remove)
    }

    fun addDistinct(): SqlBuilder = apply {
        distinct = true
    }

    fun removeDistinct(): SqlBuilder = apply {
        distinct = false
    }

    /**
     * Overwrites the target's filters, sorts, columns, wheres, joins and tables with this
     * builder's; distinct, limit, offset, grouping and the clause creators are not copied.
     */
    open fun copyTo(builder: SqlBuilder){
        builder.apply {
            this@SqlBuilder.filterCreator.copyTo(this.filterCreator)
            this@SqlBuilder.sortCreator.copyTo(this.sortCreator)
            this.columns.clear()
            this.columns.addAll(this@SqlBuilder.columns)
            this.wheres.clear()
            this.wheres.addAll(this@SqlBuilder.wheres)
            this.joins.clear()
            this.joins.addAll(this@SqlBuilder.joins)
            this.tables.clear()
            this.tables.addAll(this@SqlBuilder.tables)
        }
    }

    override fun toString(): String {
        return "SqlBuilder(language='$language', joins=$joins, wheres=$wheres, tables=$tables, columns=$columns, selectCreator=$selectCreator, fromCreator=$fromCreator, whereBuilder=$whereBuilder, orderByCreator=$orderByCreator, filterCreator=$filterCreator, sortCreator=$sortCreator, limit=$limit, offset=$offset)"
    }

}
