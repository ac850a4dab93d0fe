// Stand-in for the panorama library's OpenGL surface (not in the sources): a plain view that draws
// nothing and keeps what PanoramaView hands it.
package pl.norririo.library.panorama_view.viewer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import pl.norririo.library.panorama_view.model.RawMarker

@SuppressLint("ViewConstructor")
class PanoramaGLSurfaceView(
    context: Context,
    private val objectResource: Int,
    private val drawable: Drawable,
    private var northRotation: Int
) : View(context) {

    private var rawMarkers: List<RawMarker> = emptyList()
    private var views: Map<String, View> = emptyMap()
    private var markerLayout: FrameLayout? = null
    private var updatePosListener: GameRenderer.OnUpdatePosListener? = null

    fun setRawMarkers(rawMarkers: List<RawMarker>) {
        this.rawMarkers = rawMarkers.toList()
    }

    fun setNorthRotation(northRotation: Int) {
        this.northRotation = northRotation
    }

    fun setViews(views: Map<String, View>) {
        this.views = views
    }

    fun setMarkerLayout(markerLayout: FrameLayout?) {
        this.markerLayout = markerLayout
    }

    fun setUpdatePosListener(updatePosListener: GameRenderer.OnUpdatePosListener) {
        this.updatePosListener = updatePosListener
    }
}
