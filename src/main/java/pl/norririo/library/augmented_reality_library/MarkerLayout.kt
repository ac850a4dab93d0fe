/*
 * Overlays clickable marker views on a camera view for points of interest, placed by comparing
 * device heading and pitch with each point's bearing and distance. Callers fill pois, set
 * setMarkerView and call recalculateMarkers on each update, after setCameraSettings, since the
 * field of view drives both visibility and pixel placement. Views are created lazily, kept by
 * uuid, moved on later updates and removed once out of range.
 */
package pl.norririo.library.augmented_reality_library

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import java.util.UUID
import pl.norririo.library.augmented_reality_library.calculation.Calculations

class MarkerLayout (
        context: Context, atts: AttributeSet
) : FrameLayout(context, atts) {

    /**
     * Read when a marker is tapped, so it can be set or changed after markers exist.
     */
    var onItemClick: ((POI) -> Unit)? = null
    /**
     * While this is null or returns null, no marker is added and the point is tried again on the
     * next update.
     */
    var setMarkerView: ((POI) -> View)? = null

    private var orientation = Orientation.HORIZONTAL
    private var horizontalCameraAngle = 45f
    private var verticalCameraAngle = 45f

    val pois = mutableListOf<POI>()
    /**
     * A negative value turns the distance limit off. Otherwise points at or beyond this many
     * meters are hidden.
     */
    var maximumDistanceFromUser = -1
    /**
     * Keys are POI uuids, so an existing marker is moved instead of rebuilt.
     */
    private val markers = HashMap<UUID, View?>()

    fun setCameraSettings(orientation: Orientation, horizontalCameraAngle: Float, verticalCameraAngle: Float) {
        this.orientation = orientation
        this.horizontalCameraAngle = horizontalCameraAngle
        this.verticalCameraAngle = verticalCameraAngle
    }

    fun recalculateMarkers(userLat: Double, userLon: Double, azimuth: Float, pitch: Float) {

        val userLoc = Location("userLocation")
        userLoc.latitude = userLat
        userLoc.longitude = userLon

        for (poi in pois) {
            //calculate the teoretical azimuth from the user to the poi
            val teoreticalAzimuth =
                Calculations.calculateTeoreticalAzimuth(userLat, userLon, poi)

            val pointLocation = Location("poiLocation")
            pointLocation.latitude = poi.latitude
            pointLocation.longitude = poi.longitude

            val distanceBetweenUserAndPoi = userLoc.distanceTo(pointLocation)
            // Meters, truncated toward zero, kept on the point for callers.
            poi.distaceFromUser = distanceBetweenUserAndPoi.toLong()

            val cameraAngle = when(orientation) {
                Orientation.HORIZONTAL -> horizontalCameraAngle
                Orientation.VERTICAL -> verticalCameraAngle
            }
            // Bearing at the left edge of the view. setPositionX measures from it.
            val minAzimuth = azimuth - cameraAngle / 2

            // The range check wraps at 0/360, so a POI at 359 is shown when the azimuth is 2.
            if (shouldShowPOI(azimuth, teoreticalAzimuth, cameraAngle, distanceBetweenUserAndPoi, maximumDistanceFromUser)) {
                val marker = markers[poi.uuid]
                if(markers.containsKey(poi.uuid)) {
                    setTranslation(marker, pitch, teoreticalAzimuth, minAzimuth)
                } else {
                    val newMarker = this.setMarkerView
                            ?.invoke(poi)
                            ?.apply {
                                setOnClickListener {
                                    onItemClick?.invoke(poi)
                                }
                            }
                    if ( newMarker != null ) {
                        val params = LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT)
                        // Starts the marker at mid-height, so the pitch-based translationY moves
                        // it from the center. Before layout, the height and so the margin are 0.
                        params.topMargin = height/2

                        this.addView(newMarker, params)
                        markers[poi.uuid] = newMarker
                        setTranslation(newMarker, pitch, teoreticalAzimuth, minAzimuth)
                    }
                }
            } else {
                if (markers[poi.uuid] != null) {
                    this.removeView(markers[poi.uuid])
                    markers.remove(poi.uuid)
                }
            }
        }
    }

    private fun setTranslation(image: View?, azimuth: Float, poiAzimuth: Double, minAzimuth: Float) {
        image?.translationX = setPositionX(poiAzimuth, minAzimuth).toFloat()
        image?.translationY = setPositionY(azimuth).toFloat()
    }

    private fun setPositionX(azimuth: Double, minAzimuth: Float): Double {
        // Wraps into 0..360. Heading 350 with a 45 degree angle gives minAzimuth 327.5. A point at
        // bearing 10 then yields 42.5, and on a 1080 px view x = 42.5 * 24 = 1020.
        val currentAzimuth = ((azimuth - minAzimuth) % 360 + 360) % 360
        val width = width
        val cameraAngle = when(orientation) {
            Orientation.HORIZONTAL -> horizontalCameraAngle
            Orientation.VERTICAL -> verticalCameraAngle
        }
        val x = currentAzimuth * (width / cameraAngle)
        return x
    }

    /**
     * Uses the angle across the other axis. With pitch 10, height 1920 and angle 45, the marker
     * moves up about 427 px.
     */
    private fun setPositionY(azimuth: Float): Float {
        val height = height.toFloat()
        val cameraAngle = when(orientation) {
            Orientation.HORIZONTAL -> verticalCameraAngle
            Orientation.VERTICAL -> horizontalCameraAngle
        }
        return -(azimuth * ( height/ cameraAngle))
    }


    private fun shouldShowPOI(azimuth : Float, poiAzimuth: Double, cameraAngle: Float, distance: Float, maximumDistance: Int ) : Boolean
    {
        // Folds the signed difference into -180..180. A point at 10 with heading 350 gives 20,
        // inside the ±22.5 limit of a 45 degree angle.
        val diff = ((poiAzimuth - azimuth) % 360 + 540) % 360 - 180
        return (
                (diff > -cameraAngle/2 && diff < cameraAngle/2)
                        &&
                        (
                                maximumDistance < 0 || distance < maximumDistance
                                )
                )
    }
}
