// Stand-in for the panorama library's OpenGL renderer (not in the sources); only the callback
// interface PanoramaView implements.
package pl.norririo.library.panorama_view.viewer

import pl.norririo.library.panorama_view.model.RawMarker

class GameRenderer {

    interface OnUpdatePosListener {
        /** Runs the batch on the UI thread. */
        fun execute(runnables: List<Runnable>)

        /** A marker's projected position (-1..1 on both axes) and the renderer's scale. */
        fun updatePos(pos: FloatArray, rawMarker: RawMarker, scale: Float)
    }
}
