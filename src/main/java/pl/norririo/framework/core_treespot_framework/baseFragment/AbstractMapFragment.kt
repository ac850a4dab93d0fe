/*
 * Hosts a ControlledMapView in a fragment, forwards the fragment lifecycle to it, wires an
 * optional layer-picker button and location button, and reports compass visibility from map
 * orientation. onCreate leaves for GooglePlayServicesActivity when Play services are unavailable.
 * onCreateView inflates through coreInflater and applies
 * BaseTreespotApplication.defaultCameraUpdate once the map is ready. onViewCreated builds
 * layerPicker, which the map button and the dialog getter both need, so it must run before either
 * is used. onViewMeasured then adds the location listener, paddings and the orientation callback,
 * while subclasses supply baseMapLayoutId and may override ids, tile factory and hooks.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import org.jetbrains.anko.dip

import library.admistad.pl.map_library.R
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.DialogProvider
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LocationButton.LocationButton

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

abstract class AbstractMapFragment : ArgumentProcessorFragment(), DialogProvider {

    lateinit var layerPicker: LayerPicker

    lateinit var mapView: ControlledMapView

    open val mapButtonId = R.id.map_layer_button

    open val locationButtonId = R.id.location_button

    var locationButton: View? = null

    open val mapId = R.id.map_view

    /**
     * Created on first access, which happens in onViewCreated, so context is attached by then.
     */
    open val tileFactory: DefaultTileFactory by lazy {
        DefaultTileFactory(context)
    }

    open val savePickedLayer: Boolean = true

    open val defaultZoom: Float = 17f

    /**
     * Holds the last reported state so onCompassVisiblityChanged fires only when visibility
     * actually flips, not on every orientation event.
     */
    private var compassVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS finishes the activity, clears both transmitters and opens
        // GooglePlayServicesActivity instead of showing the map.
        if (googleApiAvailability.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            finishActivity()
            onViewMeasuredTransmitter.clearAndDestroy()
            onViewCreatedTransmitter.clearAndDestroy()
            val context = context
            context.startWithDefaultAnimation(Intent(context, GooglePlayServicesActivity::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if coreInflater returns no view for layoutId.
        val view = coreInflater.inflate(layoutId)!!
        mapView = view.findViewById(mapId)
        // The map gets savedInstanceState here so it can restore what onSaveInstanceState stored
        // through it.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync {
            // With no default camera update set, the map keeps its initial camera.
            BaseTreespotApplication.defaultCameraUpdate?.let { cameraUpdate ->
                it.safeUpdate(cameraUpdate, true)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        layerPicker = LayerPicker(context, mapView, childFragmentManager, tileFactory, savePickedLayer)
        // The cast throws if the layout root is not a ViewGroup; buttons and layerPicker are set
        // up before super.onViewCreated so later callbacks can rely on them.
        prepareMapButtons(view as ViewGroup)
        super.onViewCreated(view, savedInstanceState)
    }

    open fun onMapContentReady() {
        // Fades the map to fully opaque over one second.
        mapView.animate().alpha(1f).setDuration(1000L)
    }

    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        setLocationClickListener(view)
        setDefaultMapPaddings(mapView)
        // Example: compass hidden and bearing 30, tilt 0 sets compassVisible to true and calls the
        // hook with true; a later bearing 0, tilt 0 hides it again. onMapOrientationChange runs on
        // every event either way.
        mapView.addOnMapOrientationChangeAction({ _, bearing, tilt ->
            if (compassVisible && bearing == 0f && tilt == 0f) {
                compassVisible = false
                onCompassVisiblityChanged(compassVisible)
            } else if (compassVisible.not() && (bearing != 0f || tilt != 0f)) {
                compassVisible = true
                onCompassVisiblityChanged(compassVisible)
            }
            onMapOrientationChange(bearing, tilt)
            false
        })
    }

    @SuppressLint("MissingPermission")
    private fun setLocationClickListener(view: View) {
        (view.findViewById<View>(locationButtonId) as? LocationButton)?.let { locationButton ->
            locationButton.initialize(mapView) {
                // Called by the location button once it is initialized with the map.
                observeUserLocation()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    abstract val baseMapLayoutId: Int

    private fun prepareMapButtons(baseView: ViewGroup) {
        // The layer button is optional; without it the picker can only be opened another way.
        baseView.findViewById<View?>(mapButtonId)?.let {
            it.setOnClickListener { layerPicker.invoke() }
        }
        locationButton = baseView.findViewById(locationButtonId)
    }

    open val coreInflater: CoreInflater by lazy {
        CoreInflater(context).withBaseLayout(baseMapLayoutId)
    }

    private var layerDialog: MaterialDialog? = null

    /**
     * Built once from the picker's builder, passed through customizeDialog, then cached; requires
     * layerPicker to be initialized.
     */
    override val dialog: MaterialDialog get() {
        if (layerDialog == null) {
            layerDialog = customizeDialog(layerPicker.dialogBuildier).build()
        }
        return layerDialog!!
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        // The map is destroyed with the view rather than the fragment, since a new map is created
        // in each onCreateView.
        mapView.onDestroy()
        super.onDestroyView()
    }

    open fun setDefaultMapPaddings(mapView: ControlledMapView) {
        // Sets a 12 dp left padding, converted to pixels for the current screen.
        mapView.mapPaddingLeft = requireActivity().dip(12)
    }

    open fun onMapOrientationChange(bearing: Float, tilt: Float) {}

    open fun onCompassVisiblityChanged(compassVisible: Boolean) {}

    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder = dialogBuilder
}
