/*
 * Two filtering strategies under one sealed type. OnDatabase forwards filter options to the
 * SqlBuilder it was given, so changes pile up on that builder, and getFilteredBuilder runs a
 * caller block on it. OnCollection keeps named predicates and returns the items of its current
 * collection that pass all of them.
 */
package pl.norririo.framework.core_database.filterer

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

sealed class Filterer {



    class OnDatabase(
            private val sqlBuilder: SqlBuilder
    ) : Filterer() {

        fun addFilter(filterOption: FilterOption) {
            sqlBuilder.addFilterOption(filterOption)
        }

        fun addFilters(filterOptions: Collection<FilterOption>) {
            filterOptions.forEach { sqlBuilder.addFilterOption(it) }
        }

        fun removeFilter(column: String) {
            sqlBuilder.removeFilterOption(column)
        }

        fun getFilteredBuilder(callback: SqlBuilder.() -> Unit) {
            sqlBuilder.callback()
        }
    }

    class OnCollection<T>(
            var collection: Collection<T>
    ) : Filterer() {

        /**
         * Keyed by name, so adding under an existing key replaces that predicate.
         */
        private val predicates = HashMap<String, (filterItem: T) -> Boolean>()

        fun addFilter(key: String, predicate: (T) -> Boolean) {
            predicates[key] = predicate
        }

        fun removeFilter(key: String) {
            predicates.remove(key)
        }

        fun setCollectionAndFilter(collection: Collection<T>): List<T> {
            // Replaces the stored collection, so later filter() calls use it too.
            this.collection = collection
            return filter()
        }


        /**
         * With no predicates, every item is kept; the result is a new list in collection order.
         */
        fun filter() =
                collection.asSequence()
                        .filter { item ->
                            predicates.values.all { it(item) }
                        }.toList()
    }
}
