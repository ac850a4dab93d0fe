/*
 * Checks two parts of the panorama viewer. The first test maps a marker's image fraction to a 3D
 * point through RecalculatePointPosition, using the sphere mesh resource. It then compares the
 * normalised point with the spherical formula. The second test lays out two clouds from the same
 * CloudCreator and shows that checkIfContains hides the later cloud while the two boxes overlap.
 * It shows the cloud again once scaling separates them.
 */
package pl.norririo.library.panorama_view

import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.View.MeasureSpec
import org.robolectric.RuntimeEnvironment
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.panorama_view.model.Position
import pl.norririo.library.panorama_view.model.RawMarker
import pl.norririo.library.panorama_view.util.RecalculatePointPosition
import pl.norririo.library.panorama_view.viewer.CloudCreator

@RunWith(RobolectricTestRunner::class)
class PanoramaPositionTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun markerLandsOnTheSphereWhereTheImageShowsIt() {
        // A 4000×2000 drawable gives the 2:1 width-to-height ratio of a full panorama, without
        // loading a real bitmap.
        val image = ShapeDrawable().apply { intrinsicWidth = 4000; intrinsicHeight = 2000 }
        // given at 0.7 across, stored mirrored at 0.3
        val marker = Marker("tower", 0.7, 0.3)
        // The computed point depends on both the drawable's size and the mesh in R.raw.sphere, so
        // the expected angles below hold only for that mesh.
        val p = RecalculatePointPosition(context, image, R.raw.sphere).calculateByScale(marker.x, marker.y)

        // sphere.obj: longitude = u * 360 degrees, polar angle = y * 180 degrees
        val lon = 2 * PI * 0.3
        val polar = PI * 0.3
        // The point is normalised before the components are compared, so a mesh of radius near 1
        // passes even if its vertices are not exactly unit length.
        val length = sqrt(p.x * p.x + p.y * p.y + p.z * p.z)
        assertEquals(1f, length, 0.03f)
        // Worked numbers: the polar angle is 0.3π (54°) and the longitude is 0.6π (108°). That
        // gives an expected x of about 0.809·(−0.309) ≈ −0.25, a y of about 0.588 and a z of about
        // 0.809·0.951 ≈ 0.77, each within 0.03.
        assertEquals((sin(polar) * cos(lon)).toFloat(), p.x / length, 0.03f)
        assertEquals(cos(polar).toFloat(), p.y / length, 0.03f)
        assertEquals((sin(polar) * sin(lon)).toFloat(), p.z / length, 0.03f)
    }

    @Test
    fun overlappingCloudIsHiddenUntilItMovesAway() {
        val creator = CloudCreator(context)
        // Both markers sit at the same 3D position, so only the screen translation set below
        // separates their clouds.
        val first = creator.createCloud(RawMarker("a", Position(0f, 0f, 0f)))
        val second = creator.createCloud(RawMarker("b", Position(0f, 0f, 0f)))
        listOf(first, second).forEach {
            // Measuring with UNSPECIFIED specs gives each view a measured size before layout.
            // Layout then fixes both clouds at 100×40 from the origin.
            it.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            it.layout(0, 0, 100, 40)
        }
        // Shifted by 60 px, the second box spans 60..160 and overlaps the first one's 0..100 by 40
        // px.
        second.translationX = 60f

        // The first cloud stays visible and only the second is hidden, so the earlier cloud in the
        // creator keeps priority over a later one that overlaps it.
        creator.checkIfContains()
        assertEquals(View.VISIBLE, first.visibility)
        assertEquals(View.INVISIBLE, second.visibility)

        // at half size the clouds no longer meet
        creator.scale = 1f
        // With the default pivot at the view's centre, half scale shrinks the first box to 25..75
        // and the second to 85..135. The boxes now have a 10 px gap.
        listOf(first, second).forEach { it.scaleX = 0.5f; it.scaleY = 0.5f }
        creator.checkIfContains()
        assertEquals(View.VISIBLE, second.visibility)
    }
}
