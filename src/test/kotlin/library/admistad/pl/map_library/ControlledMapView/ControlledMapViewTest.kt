package library.admistad.pl.map_library.ControlledMapView

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.gms.ShadowMapView
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class ControlledMapViewTest {

    @Test
    fun mapClickRunsActionsLightestFirstUntilOneConsumesAndChecksPolygons() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapView = ControlledMapView(activity).also { activity.setContentView(it) }
        mapView.getMapAsync(null)
        shadowOf(Looper.getMainLooper()).idle()
        val map = Shadow.extract<ShadowMapView>(mapView).map
        val square = map.addPolygon(PolygonOptions().add(LatLng(0.0, 0.0), LatLng(0.0, 1.0), LatLng(1.0, 1.0), LatLng(1.0, 0.0)))
        val hits = mutableListOf<List<Polygon>>()
        mapView.polygonsClickListener = object : SimpleOnPolygonsClickListener(listOf(square)) {
            override fun onClick(polygons: MutableList<Polygon>, hitPoint: LatLng) {
                hits += polygons.toList()
            }
        }
        val order = mutableListOf<String>()
        mapView.addOnMapClickAction({ _, _ -> order += "heavy"; true }, weight = 200)
        mapView.addOnMapClickAction({ _, _ -> order += "heaviest"; true }, weight = 300)
        mapView.addOnMapClickAction({ _, _ -> order += "light"; false }, weight = 50)

        map.standIn.clickMap(LatLng(0.5, 0.5))
        map.standIn.clickMap(LatLng(2.0, 2.0))

        assertEquals(listOf("light", "heavy", "light", "heavy"), order)
        assertEquals(listOf(listOf(square), listOf()), hits)
    }
}
