/*
 * Plots a track's altitude against distance travelled and maps chart selections back to geographic
 * points. setChartData keeps the points and hands the inherited chart one (cumulative distance,
 * altitude) pair per point. When the chart reports a selection as two indices with weights,
 * onPointSelected blends those two stored points and passes the result to the registered listener.
 * The stored points are saved and restored with the view state inside a Bundle.
 */
package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet

class HeightProfile(context: Context, attrs: AttributeSet) : ChartView(context, attrs) {

    private var latLngAltList: ArrayList<ChartLatLngAlt>? = null
    private var mOnPointSelectedListener: OnPointSelectedListener? = null

    override fun onPointSelected(
            indexA: Int,
            indexB: Int,
            weightA: Float,
            weightB: Float,
            distanceClicked: Float
    ) {
        // The local copy lets the null check smart-cast; selections made before setChartData, or
        // with an index outside the list, are dropped.
        val latLngAltList = latLngAltList
        if (latLngAltList != null && indexA >= 0 && indexA < latLngAltList.size && indexB >= 0 && indexB < latLngAltList.size) {
            // Each coordinate is weightA times point A plus weightB times point B, so altitudes
            // 100 and 200 with weights 0.25 and 0.75 give 175.
            mOnPointSelectedListener?.onPointSelected(
                    ChartLatLngAlt(
                            latLngAltList[indexA].latitude * weightA + latLngAltList[indexB].latitude * weightB,
                            latLngAltList[indexA].longitude * weightA + latLngAltList[indexB].longitude * weightB,
                            latLngAltList[indexA].altitude * weightA + latLngAltList[indexB].altitude * weightB
                    )
            )
        }
    }

    fun setOnPointSelectedListener(onPointSelectedListener: OnPointSelectedListener) {
        mOnPointSelectedListener = onPointSelectedListener
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("super.onSaveInstanceState()", super.onSaveInstanceState())
            putParcelableArrayList("latLngAltList", latLngAltList)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var newState = state
        // Any state that is not a Bundle goes to super unchanged.
        if (state is Bundle) {
            latLngAltList = state.getParcelableArrayList("latLngAltList")
            newState = state.getParcelable("super.onSaveInstanceState()")
        }

        super.onRestoreInstanceState(newState)
    }

    fun setChartData(trackpoints: ArrayList<ChartLatLngAlt>) {
        latLngAltList = trackpoints

        // x: cumulative distance along the track, y: altitude
        var distanceSum = 0f
        super.setChartData(
                Array(trackpoints.size) {
                    // The first point sits at x 0, and each later point adds the leg from its
                    // predecessor, so legs of 100 and 50 give x values 0, 100 and 150.
                    if (it > 0)
                        distanceSum += trackpoints[it - 1].distanceToPoint(trackpoints[it]).toFloat()
                    PointF(distanceSum, trackpoints[it].altitude.toFloat())
                }
        )
    }

    interface OnPointSelectedListener {
        fun onPointSelected(
                routePoint: ChartLatLngAlt
        )
    }
}
