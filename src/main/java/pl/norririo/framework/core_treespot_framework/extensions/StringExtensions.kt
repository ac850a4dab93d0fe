/*
 * Keeps the part of a string before its first dot, so "12.5" gives "12".
 */
package pl.norririo.framework.core_treespot_framework.extensions

fun String.convertToNumber() = this.split(".").first()
