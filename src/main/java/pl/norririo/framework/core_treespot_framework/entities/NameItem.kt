/*
 * Contract for types that expose a read-only name.
 */
package pl.norririo.framework.core_treespot_framework.entities

interface NameItem {
    val name: String
}
