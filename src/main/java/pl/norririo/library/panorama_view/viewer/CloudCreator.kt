package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import pl.norririo.library.panorama_view.R
import pl.norririo.library.panorama_view.model.RawMarker

/**
 * Makes the name clouds shown over the panorama's markers and keeps them by marker id.
 */
class CloudCreator(private val context: Context) {

    val viewHashMap = LinkedHashMap<String, View>()

    /** The renderer's current scale; a cloud is drawn at 0.5 / scale of its size. */
    var scale = 0.5f

    fun createCloud(rawMarker: RawMarker): View {
        val view = LayoutInflater.from(context).inflate(R.layout.panorama_cloud, null)
        view.findViewById<TextView>(R.id.cloud_text).text = rawMarker.name
        view.scaleX = 0.5f / scale
        view.scaleY = 0.5f / scale
        viewHashMap[rawMarker.id] = view
        return view
    }

    /**
     * Hides every cloud whose drawn area overlaps a cloud before it (in the order they were made),
     * and shows the others again.
     */
    fun checkIfContains() {
        val shown = mutableListOf<RectF>()
        viewHashMap.values.forEach { view ->
            if (view.width == 0 || view.height == 0) return@forEach
            val rect = drawnArea(view)
            if (shown.any { RectF.intersects(it, rect) }) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                shown.add(rect)
            }
        }
    }

    // A view scales around its centre and is moved by its translation
    private fun drawnArea(view: View): RectF {
        val width = view.width * view.scaleX
        val height = view.height * view.scaleY
        val left = view.left + view.translationX + (view.width - width) / 2
        val top = view.top + view.translationY + (view.height - height) / 2
        return RectF(left, top, left + width, top + height)
    }
}
