/*
 * Draws a filled altitude line from points sorted by distance and turns touches into a selected
 * distance. Distances map linearly onto the padded width, and altitudes onto the padded height
 * with the lowest at the bottom. A touch passes through selectDistance, which clamps the distance,
 * finds the two neighbouring points, redraws with a vertical selection line and calls
 * onPointSelected. The points are saved with the view state; the selection is not.
 */
package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import library.admistad.pl.map_library.R

/**
 * Line chart of a profile: x is the distance along the route in metres, y the altitude. The chart
 * spans the whole width inside the padding; touching it selects the distance under the finger and
 * reports the two points around it with their weights.
 */
abstract class ChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Empty until setChartData is called; the chart draws and accepts touches only with two or
     * more points.
     */
    private var points: Array<PointF> = arrayOf()
    private var selectedDistance: Float? = null

    /**
     * Line widths and text size are given in dp and scaled by the screen density.
     */
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = ContextCompat.getColor(context, R.color.height_profile_line)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.height_profile_fill)
    }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = ContextCompat.getColor(context, R.color.height_profile_selection)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density
        color = ContextCompat.getColor(context, R.color.height_profile_text)
    }

    /**
     * Points must be sorted by x (distance); the selection is cleared.
     */
    fun setChartData(points: Array<PointF>) {
        this.points = points
        selectedDistance = null
        invalidate()
    }

    /**
     * The selected distance lies between the points at [indexA] and [indexB]; the weights (summing
     * to 1) tell how close it is to each of them.
     */
    abstract fun onPointSelected(indexA: Int, indexB: Int, weightA: Float, weightB: Float, distanceClicked: Float)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.size < 2 || chartWidth() <= 0) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Keeps a scrolling parent from taking the horizontal drag.
                parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
                // With paddingLeft 10, a chart 200 px wide and points from 0 to 1000 m, a touch at
                // x = 110 selects 0 + 100 / 200 × 1000 = 500 m.
                selectDistance(minX() + (event.x - paddingLeft) / chartWidth() * (maxX() - minX()))
            }
        }
        // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
        // that follow.
        return true
    }

    private fun selectDistance(distance: Float) {
        val clamped = distance.coerceIn(minX(), maxX())
        selectedDistance = clamped
        // The last point equals maxX, so a match always exists. coerceAtLeast(1) turns a hit on
        // the first point into the pair 0 and 1.
        val indexB = points.indexOfFirst { it.x >= clamped }.coerceAtLeast(1)
        val indexA = indexB - 1
        val span = points[indexB].x - points[indexA].x
        // With points at 0, 400 and 1000 m and 500 m selected, indexB is 2, indexA is 1 and span
        // is 600. That gives weightB = 100 / 600 ≈ 0.17 and weightA ≈ 0.83. Two points at the same
        // distance give all the weight to A.
        val weightB = if (span > 0f) (clamped - points[indexA].x) / span else 0f
        invalidate()
        onPointSelected(indexA, indexB, 1f - weightB, weightB, clamped)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2 || chartWidth() <= 0 || chartHeight() <= 0) return

        var minY = points.minOf { it.y }
        var maxY = points.maxOf { it.y }
        // A flat profile, for example one entirely at 200 m, is widened to 199–201 m so that
        // toScreenY never divides by zero.
        if (maxY - minY < 1f) {
            minY -= 1f
            maxY += 1f
        }
        val line = Path()
        points.forEachIndexed { index, point ->
            val x = toScreenX(point.x)
            val y = toScreenY(point.y, minY, maxY)
            if (index == 0) line.moveTo(x, y) else line.lineTo(x, y)
        }
        val fill = Path(line).apply {
            lineTo(toScreenX(maxX()), (height - paddingBottom).toFloat())
            lineTo(toScreenX(minX()), (height - paddingBottom).toFloat())
            close()
        }
        canvas.drawPath(fill, fillPaint)
        canvas.drawPath(line, linePaint)

        val textX = paddingLeft + 4 * density
        // The labels show the altitude range, truncated to whole metres, and the total length, for
        // example 12345 m as 12.3 km.
        canvas.drawText("${maxY.toInt()} m", textX, paddingTop + textPaint.textSize, textPaint)
        canvas.drawText("${minY.toInt()} m", textX, height - paddingBottom - 4 * density, textPaint)
        val length = "%.1f km".format((maxX() - minX()) / 1000f)
        canvas.drawText(length, width - paddingRight - textPaint.measureText(length) - 4 * density,
                height - paddingBottom - 4 * density, textPaint)

        selectedDistance?.let {
            val x = toScreenX(it)
            canvas.drawLine(x, paddingTop.toFloat(), x, (height - paddingBottom).toFloat(), selectionPaint)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable(SUPER_STATE, super.onSaveInstanceState())
            // The points are stored as two parallel float arrays next to the parent's state.
            // Android saves view state only for views that have an id.
            putFloatArray(POINTS_X, points.map { it.x }.toFloatArray())
            putFloatArray(POINTS_Y, points.map { it.y }.toFloatArray())
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val xs = state.getFloatArray(POINTS_X) ?: floatArrayOf()
            val ys = state.getFloatArray(POINTS_Y) ?: floatArrayOf()
            // Uses the shorter of the two arrays, so mismatched lengths cannot index past an end.
            points = Array(minOf(xs.size, ys.size)) { PointF(xs[it], ys[it]) }
            // The parent gets back only its own saved state, since View accepts only the state
            // object it saved.
            super.onRestoreInstanceState(state.getParcelable(SUPER_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private fun minX() = points.first().x

    private fun maxX() = points.last().x

    private fun chartWidth() = width - paddingLeft - paddingRight

    private fun chartHeight() = height - paddingTop - paddingBottom

    private fun toScreenX(distance: Float): Float {
        val range = maxX() - minX()
        // When all points share one distance, the range is 0 and every x lands on the left
        // padding.
        return paddingLeft + if (range > 0f) (distance - minX()) / range * chartWidth() else 0f
    }

    private fun toScreenY(altitude: Float, minY: Float, maxY: Float): Float =
            height - paddingBottom - (altitude - minY) / (maxY - minY) * chartHeight()

    private companion object {
        const val SUPER_STATE = "chart_super_state"
        const val POINTS_X = "chart_points_x"
        const val POINTS_Y = "chart_points_y"
    }
}
