/*
 * Builds a query from trip_has_route_segment to int parameters of the trip item, filtered by
 * parameter id. An optional left join adds the item's category CSS class. The category join refers
 * to item, which only withIntParam joins, so withIntParam is called first.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin

class DrawIngredientsSqlBuilder : BaseSqlBuilder() {
   fun withIntParam(paramFunc: (String) -> FilterOption): DrawIngredientsSqlBuilder {
      columns.add("value")
      // Links the parameter rows by item_id equal to the trip id. The selected "value" column is
      // left unqualified.
      joins.add(InnerJoin("item_has_item_param_int", "item_has_item_param_int.item_id", "trip_has_route_segment.trip_id"))
      // This join provides item.category_id for withCategoryCssClass.
      joins.add(InnerJoin("item", "item.id", "item_has_item_param_int.item_id"))
      filterCreator.addToFilter("item_has_item_param_int.item_param_id", paramFunc)
      return this
   }

   /**
    * Overridden only to return this subtype so chained calls keep the builder's own methods.
    */
   override fun addFilterOption(filterOption: FilterOption): DrawIngredientsSqlBuilder {
      super.addFilterOption(filterOption)
      return this
   }

   fun withCategoryCssClass(): DrawIngredientsSqlBuilder {
      columns.add("item_category.css_class")
      // A left outer join keeps items without a category; css_class is then null.
      joins.add(LeftOuterJoin("item_category","item.category_id","item_category.id"))
      return this
   }

   override fun getTableName(): String {
      return "trip_has_route_segment"
   }

   override fun idColumn(): String {
      return "trip_has_route_segment.route_segment_id"
   }
}
