/*
 * Builds the stroke Paint for one route style at a given map zoom. A single Paint is created once
 * and reconfigured on every getPaint call. Its width scales with zoom. Its join, cap, dash pattern
 * and shadow depend on the line type, and the dash length and shadow alpha also depend on zoom.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import pl.norririo.framework.core.extensions.setAlphaOnColor
import pl.norririo.framework.core_database.configuration.LineType

class TilePaint : CustomPaint {
    /**
     * The same object is returned by every call, so a caller must finish using it before calling
     * getPaint again.
     */
    private val paint: Paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
    }

    override fun getPaint(type: LineType, color: Int, zoom: Int, lineWidth: Float): Paint {
        val lineWidthForZoom = lineWidthForZoom(zoom, lineWidth)

        paint.strokeWidth = lineWidthForZoom
        paint.color = color

        when (type) {
            LineType.NORMAL -> {
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.pathEffect = null
                paint.clearShadowLayer()
            }

            LineType.DASHED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                // The dash and the gap equal the zoom, capped at 15: zoom 10 gives 10 px on, 10 px
                // off.
                val lineDashEffectForZoom = lineDashEffectForZoom(zoom).toFloat()
                // Each call replaces any path effect or shadow set by an earlier call. NORMAL clears
                // both, so none carry over from the previous style.
                paint.pathEffect = DashPathEffect(
                    floatArrayOf(lineDashEffectForZoom, lineDashEffectForZoom),
                    0f
                )

                val shadowAlphaForZoom = shadowAlphaForZoom(zoom)
                paint.setShadowLayer(
                    1f, 0f, 2f,
                    Color.BLACK.setAlphaOnColor(shadowAlphaForZoom)
                )
            }

            LineType.DOTTED -> {
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND

                // The dash is the width times 0.03 and the gap is 70 times that. Example: width 20
                // gives 0.6 on and 42 off, and the round cap turns each short dash into a dot.
                val intervals = lineWidthForZoom / (100f / 3f)
                val pathEffect = DashPathEffect(
                    floatArrayOf(intervals, intervals * 70f),
                    0f
                )
                paint.pathEffect = pathEffect

                val shadowAlphaForZoom = shadowAlphaForZoom(zoom)
                paint.setShadowLayer(
                    1f, 0f, 2f,
                    Color.BLACK.setAlphaOnColor(shadowAlphaForZoom)
                )
            }

            LineType.SQUARED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                // Same intervals as DOTTED, but square caps turn each dash into a small square.
                val intervals = lineWidthForZoom / (100f / 3f)
                val pathEffect = DashPathEffect(
                    floatArrayOf(intervals, intervals * 70f),
                    0f
                )
                paint.pathEffect = pathEffect

                val shadowAlphaForZoom = shadowAlphaForZoom(zoom)
                paint.setShadowLayer(
                    1f, 0f, 2f,
                    Color.BLACK.setAlphaOnColor(shadowAlphaForZoom)
                )
            }
        }

        return paint
    }


    /**
     * Example: zoom 12 gives 100 and zoom 14 gives 150, then zoom 15 and above give 200. At zoom 8
     * and below the shadow is fully transparent.
     */
    private fun shadowAlphaForZoom(zoom: Int) = when {
        zoom <= 8 -> 0 // 0
        zoom >= 15 -> 200 // max value = 200
        else -> (zoom - 8) * 25 // linearly interpolated
    }

    private fun lineWidthForZoom(zoom: Int, styleWith: Float): Float {
        return when {
            zoom <= 8 -> styleWith // value
            zoom >= 15 -> styleWith * 8 // value * 8
            else -> styleWith * (zoom - 8) // linearly interpolated
        }
    }

    private fun lineDashEffectForZoom(zoom: Int): Int {
        return when {
            zoom >= 15 -> 15 // max value = 15
            else -> zoom
        }
    }
}
