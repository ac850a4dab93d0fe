/*
 * Says whether the chosen sort direction reverses the sort options.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

interface OrderView {

    fun isOrderReversed() : Boolean
}
