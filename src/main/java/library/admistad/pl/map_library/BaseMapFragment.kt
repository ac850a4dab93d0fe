/*
 * Base fragment that stacks the subclass layout inside a base map layout and wires up the map
 * view, layer button and location button. onCreateView drives setup: it finds the map, queues two
 * bounds-fitting camera updates, wires the buttons, forwards onCreate, then requests the
 * GoogleMap, and onMapReady moves to defaultCameraUpdate. The layer picker is created last and is
 * read later by the layer button and the cached dialog. Subclasses supply the layout ids and the
 * default camera, and may override view ids, tiles and dialog styling.
 */
package library.admistad.pl.map_library

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Dialog.DialogProvider
import library.admistad.pl.map_library.LayerPicker.LayerPicker
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LocationButton.LocationButton

import pl.norririo.library.location_provider_library.fragment.RxFragment

abstract class BaseMapFragment : RxFragment(), DialogProvider, OnMapReadyCallback {

    lateinit var layerPicker: LayerPicker

    lateinit var mapView: ControlledMapView

    /**
     * Built on first access from fixed coordinates at zoom 20, then passed into
     * cameraUpdateCreator.
     */
    val defaultSafeCameraUpdate: SafeCameraUpdate by lazy {
        val defaultUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(50.0200, 20.4500), 20f)
        SafeCameraUpdate.createFromSafe(defaultUpdate)
    }

    val cameraUpdateCreator: CameraUpdateCreator by lazy {
        CameraUpdateCreator(defaultSafeCameraUpdate)
    }

    open val mapId: Int = R.id.map_view

    open val mapButtonId: Int = R.id.map_layer_button

    open val locationButtonId: Int = R.id.location_button

    abstract val defaultCameraUpdate: CameraUpdate

    @get:LayoutRes
    protected abstract val layoutId: Int

    abstract val baseMapLayoutId: Int

    /**
     * Returns a new factory on every read and needs an attached fragment, because context is
     * forced non-null.
     */
    open val tileFactory: DefaultTileFactory
        get() = DefaultTileFactory(context!!)

    open val savePickedLayer: Boolean = true

    private var layerDialog: MaterialDialog? = null

    /**
     * Built once from the picker's builder after customizeDialog, then reused. Reading it before
     * onCreateView assigns layerPicker throws, since the property is lateinit.
     */
    override val dialog: MaterialDialog
        get() {
            if (layerDialog == null) {
                layerDialog = customizeDialog(layerPicker.dialogBuildier).build()
            }
            return layerDialog!!
        }

    private var baseView: ViewGroup? = null

    override fun onMapReady(p0: GoogleMap) {
        p0.moveCamera(defaultCameraUpdate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The subclass layout is attached into the base view, so later lookups by id search both
        // layouts.
        baseView = inflater.inflate(baseMapLayoutId, container, false) as ViewGroup
        inflater.inflate(layoutId, baseView, true)
        mapView = baseView!!.findViewById(mapId)
        val builder = LatLngBounds.builder()
        builder.include(LatLng(50.03, 20.43))
        builder.include(LatLng(51.03, 21.43))
        builder.include(LatLng(49.03, 21.89))
        builder.include(LatLng(50.93, 20.12))

        // Two updates for the same bounds are queued, the first with 0 and the second with 250
        // passed to the creator.
        mapView.runOnMap { it.safeUpdate(cameraUpdateCreator.getCameraUpdate(0, builder), false) }

        mapView.runOnMap { it.safeUpdate(cameraUpdateCreator.getCameraUpdate(250, builder), false) }
        prepareMapButtons()
        // MapView needs onCreate with the saved state before the map is requested. This fragment
        // also forwards onSaveInstanceState and onLowMemory.
        mapView.onCreate(savedInstanceState)
        testView()
        mapView.getMapAsync(this)

        // Created after the buttons are wired. This is enough because the layer button's listener
        // reads layerPicker only on click.
        layerPicker = LayerPicker(context, mapView, childFragmentManager, tileFactory, savePickedLayer)

        return baseView
    }

    open fun testView() {
    }

    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder {
        return dialogBuilder
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    @SuppressLint("MissingPermission")
    private fun prepareMapButtons() {
        // The layer button may be absent, since the lookup is null-safe. The location button is
        // cast directly, so a missing or different view throws.
        baseView!!.findViewById<View?>(mapButtonId)?.setOnClickListener { layerPicker() }
        val button = baseView!!.findViewById<View>(locationButtonId) as LocationButton
        button.initialize(mapView) { observeUserLocation() }
    }

    open fun onLocationDisabled() {
        Toast.makeText(context, R.string.location_disabled, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null location does nothing. When fast is set the camera jumps, otherwise it animates;
     * either way it centres on the location at the given zoom.
     */
    protected fun moveCameraToLocation(sLocation: Location?, fast: Boolean, zoom: Int) {
        sLocation?.let { location ->
            mapView.runOnMap {
                val update = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom.toFloat())
                if (fast) {
                    it.moveCamera(update)
                } else {
                    it.animateCamera(update)
                }
            }
        }
    }

}
