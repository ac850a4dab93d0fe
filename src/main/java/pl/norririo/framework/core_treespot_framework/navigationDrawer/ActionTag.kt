/*
 * Wraps a navigation action's string tag in its own inline type.
 */
package pl.norririo.framework.core_treespot_framework.navigationDrawer

@JvmInline
value class ActionTag(val tag: String)
