/*
 * Defines how a stroke Paint is produced from a line type, color, zoom and width.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Paint
import pl.norririo.framework.core_database.configuration.LineType

interface CustomPaint {
    fun getPaint(type: LineType, color: Int, zoom: Int, lineWidth: Float): Paint
}
