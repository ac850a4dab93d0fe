// Stand-in for com.appyvet:material-rangebar (RangeBar), which no registry serves: a bar of ticks
// from tickStart to tickEnd every tickInterval with a left and a right pin; a touch moves the nearer
// pin to the touched tick. Only the members the project calls.
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

open class RangeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var tickStart = 0f
    private var tickEnd = 5f
    private var tickInterval = 1f
    private var leftIndex = 0
    private var rightIndex = lastIndex()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 6f }

    /** Pin values as the library gives them: whole numbers without a fraction, e.g. "5". */
    val leftPinValue: String
        get() = format(tickValue(leftIndex))

    val rightPinValue: String
        get() = format(tickValue(rightIndex))

    fun setTickStart(start: Float) {
        tickStart = start
        resetPins()
    }

    fun setTickEnd(end: Float) {
        tickEnd = end
        resetPins()
    }

    fun setTickInterval(interval: Float) {
        tickInterval = interval
        resetPins()
    }

    // The last tick is tickEnd even when the range is not a whole number of intervals
    private fun lastIndex() = ceil((tickEnd - tickStart) / tickInterval).toInt().coerceAtLeast(0)

    private fun tickValue(index: Int) = if (index >= lastIndex()) tickEnd else tickStart + index * tickInterval

    private fun format(value: Float) = if (value == ceil(value)) value.toInt().toString() else value.toString()

    private fun resetPins() {
        leftIndex = 0
        rightIndex = lastIndex()
        invalidate()
    }

    private fun tickX(index: Int): Float {
        val usable = (width - paddingLeft - paddingRight).toFloat()
        return paddingLeft + if (lastIndex() == 0) 0f else usable * index / lastIndex()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (48 * resources.displayMetrics.density).roundToInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    /**
     * Draws only the bar line and two plain circles for the pins; the library's RangeBar also
     * draws tick marks and pins that show their values.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        canvas.drawLine(tickX(0), y, tickX(lastIndex()), y, paint)
        canvas.drawCircle(tickX(leftIndex), y, height / 5f, paint)
        canvas.drawCircle(tickX(rightIndex), y, height / 5f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            val index = (0..lastIndex()).minByOrNull { abs(tickX(it) - event.x) } ?: return true
            if (abs(index - leftIndex) <= abs(index - rightIndex) && index <= rightIndex) leftIndex = index
            else if (index >= leftIndex) rightIndex = index
            invalidate()
        }
        return true
    }
}
