package pl.norririo.library.panorama_view.util

import android.content.Context
import android.graphics.drawable.Drawable
import pl.norririo.library.panorama_view.model.Position

/**
 * Turns a point given as fractions of the panorama image (x right, y down, both 0..1) into the point
 * of the 3D model (a Wavefront OBJ raw resource) that shows that spot of the image: the model's
 * triangle whose texture coordinates hold the point, interpolated between its three corners.
 * A point outside every textured triangle takes the nearest corner, measured in pixels of the
 * drawable.
 */
class RecalculatePointPosition(context: Context, drawable: Drawable, objectResource: Int) {

    private val width = drawable.intrinsicWidth.coerceAtLeast(1).toFloat()
    private val height = drawable.intrinsicHeight.coerceAtLeast(1).toFloat()
    private val vertices = mutableListOf<FloatArray>()
    private val textureCoordinates = mutableListOf<FloatArray>()
    /** Corners of each triangle as (vertex index, texture index) pairs. */
    private val triangles = mutableListOf<List<Pair<Int, Int>>>()

    init {
        context.resources.openRawResource(objectResource).bufferedReader().useLines { lines ->
            lines.forEach { parseLine(it.trim()) }
        }
    }

    private fun parseLine(line: String) {
        val parts = line.split(Regex("\\s+"))
        when (parts[0]) {
            "v" -> vertices.add(floatArrayOf(parts[1].toFloat(), parts[2].toFloat(), parts[3].toFloat()))
            "vt" -> textureCoordinates.add(floatArrayOf(parts[1].toFloat(), parts[2].toFloat()))
            "f" -> {
                // "v/vt", "v/vt/vn"; indices are 1-based, negative ones count back from the end
                val corners = parts.drop(1).map { corner ->
                    val indices = corner.split("/")
                    index(indices[0], vertices.size) to index(indices.getOrElse(1) { "" }, textureCoordinates.size)
                }
                if (corners.any { it.second < 0 }) return
                // Polygons are split into a fan of triangles
                for (i in 1 until corners.size - 1) triangles.add(listOf(corners[0], corners[i], corners[i + 1]))
            }
        }
    }

    private fun index(value: String, count: Int): Int {
        val i = value.toIntOrNull() ?: return -1
        return if (i < 0) count + i else i - 1
    }

    fun calculateByScale(x: Double, y: Double): Position {
        val px = x.toFloat() * width
        val py = y.toFloat() * height
        triangles.forEach { triangle ->
            // OBJ texture v grows upwards, image y downwards
            val t = triangle.map { floatArrayOf(textureCoordinates[it.second][0] * width, (1 - textureCoordinates[it.second][1]) * height) }
            val area = (t[1][1] - t[2][1]) * (t[0][0] - t[2][0]) + (t[2][0] - t[1][0]) * (t[0][1] - t[2][1])
            if (area == 0f) return@forEach
            val wa = ((t[1][1] - t[2][1]) * (px - t[2][0]) + (t[2][0] - t[1][0]) * (py - t[2][1])) / area
            val wb = ((t[2][1] - t[0][1]) * (px - t[2][0]) + (t[0][0] - t[2][0]) * (py - t[2][1])) / area
            val wc = 1 - wa - wb
            if (wa >= -EPSILON && wb >= -EPSILON && wc >= -EPSILON) {
                val a = vertices[triangle[0].first]
                val b = vertices[triangle[1].first]
                val c = vertices[triangle[2].first]
                return Position(
                    wa * a[0] + wb * b[0] + wc * c[0],
                    wa * a[1] + wb * b[1] + wc * c[1],
                    wa * a[2] + wb * b[2] + wc * c[2]
                )
            }
        }
        // Outside every textured triangle: the corner nearest on the image, in pixels
        val nearest = triangles.flatten().minByOrNull { (_, t) ->
            val dx = textureCoordinates[t][0] * width - px
            val dy = (1 - textureCoordinates[t][1]) * height - py
            dx * dx + dy * dy
        } ?: return Position(0f, 0f, 0f)
        val v = vertices[nearest.first]
        return Position(v[0], v[1], v[2])
    }

    companion object {
        private const val EPSILON = 1e-5f
    }
}
