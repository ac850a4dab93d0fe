/*
 * Immutable line style for one segment; data-class equality compares all four fields.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import pl.norririo.framework.core_database.configuration.LineType

data class SegmentStyle(
    val color: Int,
    val backgroundColor: Int,
    val width: Float = 2f,
    val lineType: LineType,
)
