/*
 * The minimum data a map entry supplies: a name and coordinates.
 */
package pl.norririo.framework.core_treespot_framework.model

interface MapItem {

    val itemName: String

    val itemLatitude: Double

    val itemLongitude: Double

}
