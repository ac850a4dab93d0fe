/*
 * Stand-in for the map renderer of Google Play services (play-services-maps 17.0.0), which lives in
 * the Play services app and is absent here. Robolectric shadows, registered in
 * robolectric.properties, give MapView a GoogleMap that keeps what the code puts on it (markers,
 * polylines, polygons, tile overlays, camera, map type, listeners) and draws nothing. Only the
 * members the project calls are covered; any other call on these objects throws.
 * A test drives the map through [standIn]: clickMap, clickMarker, clickInfoWindow, clickPolyline,
 * clickPolygon, moveCameraByGesture and idleCamera.
 */
package stubs.gms

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewGroup

val GoogleMap.standIn: ShadowGoogleMap get() = Shadow.extract(this)

/** A map with no view, hence of size 0; a MapView hands out maps that take the view's size. */
fun newGoogleMap(): GoogleMap = withoutEngine()

/**
 * Builds [T] around an engine delegate that refuses every call, so a member these shadows leave
 * out fails loudly instead of reaching the absent engine.
 */
internal inline fun <reified T> withoutEngine(): T {
    val constructor = T::class.java.declaredConstructors.single { it.parameterCount == 1 }
    val delegate = constructor.parameterTypes[0]
    val refuse = InvocationHandler { _, method, _ ->
        throw UnsupportedOperationException("Play services stand-in: ${T::class.java.simpleName} call ${method.name} not covered")
    }
    constructor.isAccessible = true
    return constructor.newInstance(Proxy.newProxyInstance(delegate.classLoader, arrayOf(delegate), refuse)) as T
}

/** Web Mercator position of [latLng] as fractions (0..1) of the world's width and height. */
private fun worldFraction(latLng: LatLng): Pair<Double, Double> {
    val latitude = latLng.latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180.0
    return (latLng.longitude + 180.0) / 360.0 to 0.5 - ln(tan(PI / 4 + latitude / 2)) / (2 * PI)
}

/** World size in pixels at [zoom]: 256 dp tiles, as the real map. */
private fun worldPixels(zoom: Float) = 256.0 * RuntimeEnvironment.getApplication().resources.displayMetrics.density * Math.pow(2.0, zoom.toDouble())

@Implements(value = MapView::class, isInAndroidSdk = false)
class ShadowMapView : ShadowViewGroup() {
    @RealObject
    private lateinit var mapView: MapView

    val map: GoogleMap by lazy { withoutEngine<GoogleMap>().also { it.standIn.view = mapView } }

    /** The map is handed over on the main looper, as the real view does once its engine is up. */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    // These lifecycle calls do nothing here; the real MapView passes them on to its map engine.
    @Implementation fun onCreate(savedInstanceState: Bundle?) {}
    @Implementation fun onStart() {}
    @Implementation fun onResume() {}
    @Implementation fun onPause() {}
    @Implementation fun onStop() {}
    @Implementation fun onDestroy() {}
    @Implementation fun onLowMemory() {}
    @Implementation fun onSaveInstanceState(outState: Bundle) {}
}

@Implements(value = GoogleMap::class, isInAndroidSdk = false)
class ShadowGoogleMap {
    /** The view showing this map; its size frames bounds updates and projections. */
    var view: View? = null

    @get:Implementation
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set

    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    val polygons = mutableListOf<Polygon>()
    val tileOverlays = mutableListOf<TileOverlay>()

    @set:Implementation var mapType = GoogleMap.MAP_TYPE_NORMAL
    /**
     * Setting this never checks location permission; the real map throws SecurityException when no
     * location permission is granted.
     */
    @set:Implementation var isMyLocationEnabled = false
    var padding = listOf(0, 0, 0, 0)
        private set

    @set:Implementation var infoWindowAdapter: GoogleMap.InfoWindowAdapter? = null
    @set:Implementation var onMapClickListener: GoogleMap.OnMapClickListener? = null
    @set:Implementation var onMapLongClickListener: GoogleMap.OnMapLongClickListener? = null
    @set:Implementation var onMarkerClickListener: GoogleMap.OnMarkerClickListener? = null
    @set:Implementation var onInfoWindowClickListener: GoogleMap.OnInfoWindowClickListener? = null
    @set:Implementation var onPolylineClickListener: GoogleMap.OnPolylineClickListener? = null
    @set:Implementation var onPolygonClickListener: GoogleMap.OnPolygonClickListener? = null
    @set:Implementation var onCameraMoveStartedListener: GoogleMap.OnCameraMoveStartedListener? = null
    @set:Implementation var onCameraMoveListener: GoogleMap.OnCameraMoveListener? = null
    @set:Implementation var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null

    @get:Implementation val uiSettings: UiSettings by lazy { withoutEngine<UiSettings>() }
    @get:Implementation val projection: Projection by lazy {
        withoutEngine<Projection>().also { Shadow.extract<ShadowProjection>(it).map = this }
    }

    @Implementation
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Padding is only recorded: camera moves, bounds fitting and toScreen still use the whole
        // view. The real map centres the camera target in the padded area and fits bounds inside
        // it.
        padding = listOf(left, top, right, bottom)
    }

    /** A move the code asks for ends at once: started, move, idle. */
    @Implementation
    fun moveCamera(update: CameraUpdate) {
        changeCamera(moveOf(update)(cameraPosition, view), REASON_DEVELOPER_ANIMATION)
        onCameraIdleListener?.onCameraIdle()
    }

    /**
     * Jumps to the new camera with one onCameraMove and an immediate idle; the real animateCamera
     * moves the camera over time with many onCameraMove calls.
     */
    @Implementation
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    @Implementation
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: GoogleMap.CancelableCallback?) {
        // durationMs is ignored and onFinish runs before this returns; the real map animates over
        // that time and calls onFinish, or onCancel if interrupted, once it ends.
        moveCamera(update)
        callback?.onFinish()
    }

    @Implementation
    fun addMarker(options: MarkerOptions): Marker = withoutEngine<Marker>().also { marker ->
        Shadow.extract<ShadowMarker>(marker).apply {
            map = this@ShadowGoogleMap
            // Only position, title, snippet and icon are taken from the options; anchor, alpha,
            // visibility, z-index, draggability and the rest are dropped, though the real marker
            // keeps them.
            position = options.position
            title = options.title
            snippet = options.snippet
            icon = options.icon
        }
        markers += marker
    }

    @Implementation
    fun addPolyline(options: PolylineOptions): Polyline = withoutEngine<Polyline>().also {
        // Only the points are kept; width, colour and clickability from the options are dropped.
        Shadow.extract<ShadowPolyline>(it).apply { map = this@ShadowGoogleMap; points = options.points }
        polylines += it
    }

    @Implementation
    fun addPolygon(options: PolygonOptions): Polygon = withoutEngine<Polygon>().also {
        Shadow.extract<ShadowPolygon>(it).apply { map = this@ShadowGoogleMap; points = options.points }
        polygons += it
    }

    @Implementation
    fun addTileOverlay(options: TileOverlayOptions): TileOverlay = withoutEngine<TileOverlay>().also {
        Shadow.extract<ShadowTileOverlay>(it).apply { map = this@ShadowGoogleMap; this.options = options }
        tileOverlays += it
    }

    // What a user does on the map, for tests.

    fun clickMap(latLng: LatLng) = onMapClickListener?.onMapClick(latLng)

    /** Without a listener consuming the click the map opens the info window and centres the marker. */
    fun clickMarker(marker: Marker): Boolean {
        if (onMarkerClickListener?.onMarkerClick(marker) == true) return true
        marker.showInfoWindow()
        moveCamera(CameraUpdateFactory.newLatLng(marker.position))
        return false
    }

    fun clickInfoWindow(marker: Marker) = onInfoWindowClickListener?.onInfoWindowClick(marker)
    /**
     * These fire even when the polyline or polygon was never made clickable; the real map reports
     * clicks only for clickable ones.
     */
    fun clickPolyline(polyline: Polyline) = onPolylineClickListener?.onPolylineClick(polyline)
    fun clickPolygon(polygon: Polygon) = onPolygonClickListener?.onPolygonClick(polygon)

    /** The camera follows a finger; it goes idle only when the test calls [idleCamera]. */
    fun moveCameraByGesture(position: CameraPosition) = changeCamera(position, REASON_GESTURE)

    fun idleCamera() = onCameraIdleListener?.onCameraIdle()

    private fun changeCamera(position: CameraPosition, reason: Int) {
        onCameraMoveStartedListener?.onCameraMoveStarted(reason)
        cameraPosition = position
        onCameraMoveListener?.onCameraMove()
    }

    /** Point of [latLng] on the view, for a north-up, untilted camera. */
    internal fun toScreen(latLng: LatLng): Point {
        val world = worldPixels(cameraPosition.zoom)
        val (x, y) = worldFraction(latLng)
        val (cx, cy) = worldFraction(cameraPosition.target)
        return Point(((x - cx) * world + (view?.width ?: 0) / 2).toInt(), ((y - cy) * world + (view?.height ?: 0) / 2).toInt())
    }
}

@Implements(value = Marker::class, isInAndroidSdk = false)
class ShadowMarker {
    @RealObject
    private lateinit var marker: Marker
    internal lateinit var map: ShadowGoogleMap
    var icon: BitmapDescriptor? = null

    @get:Implementation @set:Implementation lateinit var position: LatLng
    @get:Implementation @set:Implementation var title: String? = null
    @get:Implementation @set:Implementation var snippet: String? = null
    @get:Implementation @set:Implementation var tag: Any? = null

    @get:Implementation var isInfoWindowShown = false
        private set

    /** The view the map's InfoWindowAdapter made for the open info window (null: default window). */
    var infoWindow: View? = null
        private set

    @Implementation
    fun showInfoWindow() {
        isInfoWindowShown = true
        infoWindow = map.infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
    }

    @Implementation
    fun remove() {
        map.markers.removeAll { it === marker }
    }

    @Implementation override fun equals(other: Any?) = other === marker
    @Implementation override fun hashCode() = System.identityHashCode(marker)
}

@Implements(value = Polyline::class, isInAndroidSdk = false)
class ShadowPolyline {
    @RealObject
    private lateinit var polyline: Polyline
    internal lateinit var map: ShadowGoogleMap

    @get:Implementation @set:Implementation var points: List<LatLng> = listOf()

    @Implementation
    fun remove() {
        map.polylines.removeAll { it === polyline }
    }

    @Implementation override fun equals(other: Any?) = other === polyline
    @Implementation override fun hashCode() = System.identityHashCode(polyline)
}

@Implements(value = Polygon::class, isInAndroidSdk = false)
class ShadowPolygon {
    @RealObject
    private lateinit var polygon: Polygon
    internal lateinit var map: ShadowGoogleMap

    @get:Implementation @set:Implementation var points: List<LatLng> = listOf()

    @Implementation
    fun remove() {
        map.polygons.removeAll { it === polygon }
    }

    @Implementation override fun equals(other: Any?) = other === polygon
    @Implementation override fun hashCode() = System.identityHashCode(polygon)
}

@Implements(value = TileOverlay::class, isInAndroidSdk = false)
class ShadowTileOverlay {
    @RealObject
    private lateinit var overlay: TileOverlay
    internal lateinit var map: ShadowGoogleMap

    /** As given to addTileOverlay; its tileProvider serves the tiles. */
    lateinit var options: TileOverlayOptions

    /** Nothing is drawn, so no tile is cached. */
    @Implementation fun clearTileCache() {}

    @Implementation
    fun remove() {
        map.tileOverlays.removeAll { it === overlay }
    }

    @Implementation override fun equals(other: Any?) = other === overlay
    @Implementation override fun hashCode() = System.identityHashCode(overlay)
}

@Implements(value = UiSettings::class, isInAndroidSdk = false)
class ShadowUiSettings {
    @get:Implementation @set:Implementation var isMyLocationButtonEnabled = true
}

@Implements(value = Projection::class, isInAndroidSdk = false)
class ShadowProjection {
    internal lateinit var map: ShadowGoogleMap

    @Implementation fun toScreenLocation(location: LatLng): Point = map.toScreen(location)
}

/** A camera update carries its move: from the camera and the map's view to the new camera. */
private typealias Move = (CameraPosition, View?) -> CameraPosition

@Suppress("UNCHECKED_CAST")
private fun moveOf(update: CameraUpdate): Move {
    val wrapper = CameraUpdate::class.java.declaredFields.single { it.type == IObjectWrapper::class.java }
    wrapper.isAccessible = true
    return ObjectWrapper.unwrap(wrapper.get(update) as IObjectWrapper) as Move
}

@Implements(value = CameraUpdateFactory::class, isInAndroidSdk = false)
class ShadowCameraUpdateFactory {
    companion object {
        private fun update(move: Move): CameraUpdate {
            val constructor = CameraUpdate::class.java.declaredConstructors.single { it.parameterCount == 1 }
            constructor.isAccessible = true
            return constructor.newInstance(ObjectWrapper.wrap(move)) as CameraUpdate
        }

        @JvmStatic @Implementation
        fun newLatLng(latLng: LatLng) = update { camera, _ -> CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing) }

        @JvmStatic @Implementation
        fun newLatLngZoom(latLng: LatLng, zoom: Float) = update { camera, _ -> CameraPosition(latLng, zoom, camera.tilt, camera.bearing) }

        @JvmStatic @Implementation
        fun newCameraPosition(position: CameraPosition) = update { _, _ -> position }

        /** Like the real map, fails while the map's view has no size. */
        @JvmStatic @Implementation
        fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = update { _, view ->
            check(view != null && view.width > 0 && view.height > 0) {
                "Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
            }
            val (xEast, yNorth) = worldFraction(bounds.northeast)
            val (xWest, ySouth) = worldFraction(bounds.southwest)
            val width = (xEast - xWest).let { if (it < 0) it + 1 else it } * worldPixels(0f)
            val height = (ySouth - yNorth) * worldPixels(0f)
            val zoom = log2(min((view.width - 2 * padding).coerceAtLeast(1) / width, (view.height - 2 * padding).coerceAtLeast(1) / height))
            CameraPosition(bounds.center, zoom.toFloat().coerceIn(2f, 21f), 0f, 0f)
        }
    }
}

@Implements(value = BitmapDescriptorFactory::class, isInAndroidSdk = false)
class ShadowBitmapDescriptorFactory {
    companion object {
        /** The descriptor holds the bitmap itself. */
        @JvmStatic @Implementation
        fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(ObjectWrapper.wrap(bitmap))

        @JvmStatic @Implementation
        fun defaultMarker() = BitmapDescriptor(ObjectWrapper.wrap("defaultMarker"))
    }
}

@Implements(value = MapsInitializer::class, isInAndroidSdk = false)
class ShadowMapsInitializer {
    companion object {
        @JvmStatic @Implementation
        fun initialize(context: android.content.Context) = ConnectionResult.SUCCESS
    }
}
