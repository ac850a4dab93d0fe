package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import java.util.UUID
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView

/**
 * Wrapper around [MapView] that abstract the access to it with runnables which are kept in
 * sequential order and ran after map is available. You are limited to only those runnables while
 * registering listeners, more customised aspects such as [GoogleMapOptions] you cannot set here.
 * The context of this view must be a [LifecycleOwner], the view registers itself with its
 * lifecycle through [LifeCycleController]. Map clicks are predefined to work with clouds and
 * camera moves update their position.
 */
class ControlledMapView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    MapView(context, attributeSet, defStyleAttr) {

    /**
     * Stays null until the map callback delivers an instance; while null, runOnMap queues work in
     * runnables instead of posting it.
     */
    internal var googleMap: GoogleMap? = null
    internal var lastCloud: AbsCloudView.Cloud<*>? = null
    internal var lastPosition: LatLng? = null

    /**
     * Last seen tilt and bearing; orientation actions fire only when the camera reports a value
     * different from these.
     */
    private var mapTilt: Float = 0.0f
    private var mapBearing: Float = 0.0f

    /**
     * Each padding setter stores its own value, then posts a full setPadding that reads the other
     * three sides at run time, so the latest values of all sides are applied together.
     */
    @set:Synchronized
    var mapPaddingTop: Int = 0
        set(value) {
            field = value
            runOnMap {
                it.setPadding(mapPaddingLeft, value, mapPaddingRight, mapPaddingBottom)
            }
        }

    @set:Synchronized
    var mapPaddingBottom: Int = 0
        set(value) {
            field = value
            runOnMap {
                it.setPadding(mapPaddingLeft, mapPaddingTop, mapPaddingRight, value)
            }
        }

    @set:Synchronized
    var mapPaddingLeft: Int = 0
        set(value) {
            field = value
            runOnMap {
                it.setPadding(value, mapPaddingTop, mapPaddingRight, mapPaddingBottom)
            }
        }

    @set:Synchronized
    var mapPaddingRight: Int = 0
        set(value) {
            field = value
            runOnMap {
                it.setPadding(mapPaddingLeft, mapPaddingTop, value, mapPaddingBottom)
            }
        }

    val cloudContainer: FrameLayout = FrameLayout(context)
    var polygonsClickListener: OnPolygonsClickListener? = null
    var polylineClickListener: OnPolylineClickListener? = null

    /**
     * Work queued before the map exists; drained in insertion order by MapListenerSetup and then
     * cleared.
     */
    internal val runnables: ArrayList<(GoogleMap) -> Unit> = arrayListOf()
    /**
     * Keyed by tag so a second registration under the same tag replaces the first; the Int is the
     * weight.
     */
    internal val onMapClickActions: LinkedHashMap<String, Pair<(GoogleMap, LatLng) -> Boolean, Int>> =
        LinkedHashMap()
    internal val onMapCameraIdleActions: LinkedHashMap<String, Pair<(GoogleMap) -> Boolean, Int>> =
        LinkedHashMap()
    /**
     * Plain lists, unlike the tagged maps, keep duplicates and offer no removal.
     */
    internal val onMapLongClickActions: ArrayList<Pair<(GoogleMap, LatLng) -> Boolean, Int>> =
        arrayListOf()
    private val onMapOrientationChangedActions: ArrayList<Pair<(GoogleMap, Float, Float) -> Boolean, Int>> =
        arrayListOf()
    internal val onMapCameraMoveActions: ArrayList<Pair<(GoogleMap) -> Boolean, Int>> =
        arrayListOf()
    internal val onPolylineClickActions: ArrayList<Pair<(Polyline) -> Boolean, Int>> =
        arrayListOf()
    internal val onPolygonClickActions: ArrayList<Pair<(Polygon) -> Boolean, Int>> =
        arrayListOf()

    /**
     * Lazy so the cast to LifecycleOwner happens only on the first getMapAsync; a context that is
     * not a LifecycleOwner throws a ClassCastException there.
     */
    private val lifeCycleController: LifeCycleController by lazy {
        LifeCycleController(context as LifecycleOwner)
    }

    /**
     * Accepts function reference which consumes [GoogleMap] instance, runnables will be ran on map
     * instance one after another. If your're going to use it just to store some runnable for later
     * run(in case if you overlay this view with new) save them and them from your current view so
     * those commands be run only on this instance.
     *
     * some runnables should be saved and reused:
     * * camera orientation/zoom etc.
     * * map style
     * * user location
     *
     * Those are just example, you will ultimatly need to save whatever seems fit to you.
     */
    fun runOnMap(onMapRunnable: (GoogleMap) -> Unit) {
        // Copied to a local so the null check and the posted runnable see the same instance.
        val googleMap = this.googleMap

        post(
            if (googleMap != null) {
                RunOnMapRunnable(onMapRunnable, googleMap)
            } else {
                // Without a map the runnable is only queued and the method returns before post, so
                // nothing is posted.
                runnables.apply {
                    runnables.add(onMapRunnable)
                }

                return
            }
        )
    }

    /**
     * *Info:* If one remover of map interaction wants to skip other(if those from lower priority
     * are also returning [true]) simply return [true] as well. Ties are resolved by registration
     * order.
     *
     * Register reference for function which will be ran when map is clicked, first two parameters
     * are the same that also are passed to [GoogleMap.OnMapClickListener] method.
     *
     * [weight] is optional value to mark how important this listener should be(from lowest
     * important to highest), there is no maximum amount that can be stored here. If [weight] is
     * not given `100` is assumed for this parameter.
     *
     * [tag] is optional value for identification of given action/listener. If it is not give it is
     * randomly generated with each call. If given action with same tag will override each other
     * so make sure that each unique action has different tag.
     *
     * @see onMapClickActions
     * @see showCloud
     */
    fun addOnMapClickAction(onMapClickAction: (GoogleMap, LatLng) -> Boolean, weight: Int = 100, tag: String = UUID.randomUUID().toString()) {
        // Weight is kept beside the action and used for ordering only when a click is dispatched.
        onMapClickActions[tag] = Pair(onMapClickAction, weight)
    }

    /**
     * Removes all listeners that are under given tag, if none was found nothing will happen
     */
    fun removeOnMapClickAction(tag: String) {
        onMapClickActions.remove(tag)
    }

    /**
     * Removes all listeners that are under given tag, if none was found nothing will happen
     */
    fun removeOnMapIdleAction(tag: String) {
        onMapCameraIdleActions.remove(tag)
    }

    /**
     * Acts as [addOnMapClickAction] but with [GoogleMap.OnMapLongClickListener] in mind
     */
    fun addOnMapLongClickAction(onMapLongClickAction: (GoogleMap, LatLng) -> Boolean, weight: Int = 100) {
        onMapLongClickActions.add(Pair(onMapLongClickAction, weight))
    }

    /**
     * Acts as [addOnMapClickAction] but with [GoogleMap.OnCameraMoveListener] in mind
     */
    fun addOnMapCameraMoveAction(onMapCameraMoveAction: (GoogleMap) -> Boolean, weight: Int = 100) {
        onMapCameraMoveActions.add(Pair(onMapCameraMoveAction, weight))
    }

    /**
     * Acts as [addOnMapClickAction] but with [GoogleMap.OnCameraIdleListener] in mind
     */
    fun addOnMapCameraIdleAction(onMapCameraIdleAction: (GoogleMap) -> Boolean, weight: Int = 100, tag: String = UUID.randomUUID().toString()) {
        onMapCameraIdleActions[tag] = Pair(onMapCameraIdleAction, weight)
    }

    /**
     * Acts as [addOnMapClickAction] but with [GoogleMap.OnPolylineClickListener] in mind
     */
    fun addOnPolylineClickAction(onPolylineClickAction: (Polyline) -> Boolean, weight: Int = 100) {
        onPolylineClickActions.add(Pair(onPolylineClickAction, weight))
    }

    /**
     * Acts as [addOnMapClickAction] but with [GoogleMap.OnPolygonClickListener] in mind
     */
    fun addOnPolygoneClickAction(onPolygoneClickAction: (Polygon) -> Boolean, weight: Int = 100) {
        onPolygonClickActions.add(Pair(onPolygoneClickAction, weight))
    }

    /**
     * Acts as [addOnMapClickAction] but with changes of camera tilt and bearing in mind
     */
    fun addOnMapOrientationChangeAction(
        onMapOrientationChangeAction: (GoogleMap, Float, Float) -> Boolean,
        weight: Int = 100
    ) {
        onMapOrientationChangedActions.add(Pair(onMapOrientationChangeAction, weight))
    }

    /**
     * Anchors [cloud] instance to given [latLng] until something other is passed to this method
     * or [removeLastCloud] is called. When this method is called previous cloud(if any) will be
     * removed.
     */
    fun showCloud(latLng: LatLng, cloud: BaseCloudView<*>) {
        removeLastCloud()

        lastPosition = latLng

        // Before the map is ready there is no projection, so the cloud is placed at (0, 0) until
        // the next camera move repositions it.
        val point = googleMap?.projection?.toScreenLocation(lastPosition)

        lastCloud = cloud.showView(point?.x ?: 0, point?.y ?: 0)
    }

    /**
     * Acts as [MapView.getMapAsync] only calling it once the map is available will not do anything.
     * Configure your view with [runOnMap].
     *
     * Also registers this view with [LifeCycleController] of its context.
     */
    override fun getMapAsync(callback: OnMapReadyCallback?) {
        // Only the first call registers the wrapper callback and the lifecycle observer once the
        // map exists; calls before the map arrives are not guarded here.
        if (googleMap != null) return

        super.getMapAsync(MapAsyncCallback(this, callback))
        lifeCycleController.register(this)
    }

    internal fun checkCameraTiltAndBearing(tilt: Float, bearing: Float, googleMap: GoogleMap) {
        // Exact float comparison; any change in tilt or bearing, however small, counts.
        if (tilt != mapTilt || bearing != mapBearing) {
            mapTilt = tilt
            mapBearing = bearing

            // Sorting descending by weight and iterating reversed runs the lowest weight first; a
            // stable sort keeps registration order for ties.
            if (onMapOrientationChangedActions.size > 1) {
                onMapOrientationChangedActions.sortWith(compareByDescending { it.second })
            }

            for (cameraOrientationBoolPair in onMapOrientationChangedActions.asReversed()) {
                val action = cameraOrientationBoolPair.first

                // Arguments are passed bearing first, then tilt, the reverse of this method's
                // parameters.
                if (action(googleMap, mapBearing, mapTilt)) {
                    break
                }
            }
        }
    }

    /**
     * Removes last cloud view from current parent and disposes reference to it
     */
    fun removeLastCloud() {
        lastCloud?.remove()
        // Position is cleared with the cloud so camera moves stop repositioning it.
        lastCloud = null
        lastPosition = null
    }

    /**
     * Utility method to zoom the camera by [amount] zoom levels
     *
     * positive values will zoom in and negative values will zoom out
     * */
    fun zoomCamera(amount: Int = 1) {
        // Zoom is read when the runnable runs, so a queued zoom adds to the camera zoom at that
        // time. Example: zoom 10 with amount -2 animates to 8.
        runOnMap {
            it.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    it.cameraPosition.target,
                    it.cameraPosition.zoom + amount
                )
            )
        }
    }

    /**
     * Utility method to zoom the camera by [amount] zoom levels on specific position
     *
     * positive values will zoom in and negative values will zoom out
     * */
    fun zoomCamera(amount: Int = 1, position: LatLng) {
        runOnMap {
            it.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    position,
                    it.cameraPosition.zoom + amount
                )
            )
        }
    }

    /**
     * True after showCloud until removeLastCloud, even if the cloud reports itself removed
     * elsewhere.
     */
    fun isCloudVisible() = lastCloud != null

    companion object {
        const val DEFAULT_MAP_CLICK_TAG = "MAP_CLICK"
    }
}
