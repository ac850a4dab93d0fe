/*
 * Turns an ImageButton into a three-mode map control on a ControlledMapView that cycles through
 * idle, follow-location and compass modes. After initialize, the first click subscribes to the
 * supplied location stream. The first Success unlocks state changes, advances the state and swaps
 * the click listener so that later clicks walk stateSequence. Each later Success moves the camera
 * in follow and compass modes. Returning to IDLE, whether by click, user map gesture or
 * non-success location state, disposes the location stream, stops the compass and restores the
 * subscribe-on-click listener. Compass mode sets the map bearing from CompassManager readings,
 * pausing while a compass-mode camera animation runs.
 */
package library.admistad.pl.map_library.LocationButton

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.R

import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.location_provider_library.location.LocationState

open class LocationButton : ImageButton {

    /**
     * Podpinamy pod funkcje-providera, ktora zwraca Observable'a
     * lokalizacji.
     */
    private var locationStreamProvider: (() -> Observable<LocationState>)? = null

    /**
     * Stays false until the first Success location state; while false, a click resubscribes to the
     * location stream instead of advancing the state.
     */
    private var stateChangesEnabled: Boolean = false
    /**
     * Duration in milliseconds passed to animateCamera for each location update.
     */
    private val cameraAnimationTime = 700
    /**
     * Built on first access, which also happens through unregisterCompass when the button goes
     * idle or is detached.
     */
    private val compassManager: CompassManager by lazy {
        CompassManager(context)
    }

    /**
     * States the cycle may land on; getNextState skips any state removed here. mutableSetOf keeps
     * insertion order, so first() is IDLE while IDLE is present.
     */
    private var enabledStates = mutableSetOf(
        LocationButtonState.IDLE,
        LocationButtonState.FOLLOW_LOCATION,
        LocationButtonState.COMPASS
    )
    /**
     * Maps each state to its successor; getNextState finds entries by state and throws through !!
     * if a reached state has no entry, so an override must cover each state the walk can reach.
     */
    open val stateSequence: List<LocationButtonSequence> = listOf(
        LocationButtonSequence(
            LocationButtonState.IDLE to LocationButtonState.FOLLOW_LOCATION
        ),
        LocationButtonSequence(
            LocationButtonState.FOLLOW_LOCATION to LocationButtonState.COMPASS
        ),
        LocationButtonSequence(
            LocationButtonState.COMPASS to LocationButtonState.IDLE
        )
    )

    var currentState: LocationButtonState
    private var locationDisposable: Disposable? = null
    private var compassDisposable: Disposable? = null

    /**
     * True while a compass-mode camera animation runs; the north subscription skips its moveCamera
     * calls meanwhile.
     */
    private var isAnimating = false

    /**
     * Null until initialize; every map call goes through mapView?.runOnMap, so before that those
     * calls do nothing.
     */
    private var mapView: ControlledMapView? = null

    private val normalBackgroundColor: Int
    private val normalTintColor: Int
    private val locationBackgroundColor: Int
    private val locationTintColor: Int
    private val compassBackgroundColor: Int
    private val compassTintColor: Int
    private val autoEnableMyLocation: Boolean
    private val idleDrawable: Drawable
    private val compassDrawable: Drawable
    private val followLocationDrawable: Drawable

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        // Property initializers have already run here, so enabledStates already holds IDLE first.
        currentState = enabledStates.first()

        // The recycle in finally releases the TypedArray even if a lookup or a !! below throws.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.LocationButton)
        try {
            normalBackgroundColor =
                typedArray.getColor(R.styleable.LocationButton_buttonNormalBackground, Color.WHITE)
            normalTintColor = typedArray.getColor(R.styleable.LocationButton_buttonNormalTint, Color.WHITE)

            locationBackgroundColor =
                typedArray.getColor(R.styleable.LocationButton_buttonLocationBackground, Color.GREEN)
            locationTintColor =
                typedArray.getColor(R.styleable.LocationButton_buttonLocationTint, Color.GREEN)

            compassBackgroundColor =
                typedArray.getColor(R.styleable.LocationButton_buttonCompassBackground, Color.YELLOW)
            // The TRANSPARENT default is 0, which onCompass treats as "no tint, show
            // compassDrawable".
            compassTintColor =
                typedArray.getColor(R.styleable.LocationButton_buttonCompassTint, Color.TRANSPARENT)

            autoEnableMyLocation =
                typedArray.getBoolean(R.styleable.LocationButton_autoEnableGoogleMyLocation, true)

            // Falls back to the library icon; the !! throws if neither the attribute nor the
            // resource yields a drawable.
            idleDrawable = (
                typedArray.getDrawable(R.styleable.LocationButton_buttonImageSource) ?: ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_my_location
                )
            )!!
            compassDrawable = (
                typedArray.getDrawable(R.styleable.LocationButton_compassImageSource) ?: ContextCompat.getDrawable(
                    context,
                    R.drawable.compass_arrow
                )
            )!!
            // Without its own attribute, follow mode reuses the idle image.
            followLocationDrawable =
                typedArray.getDrawable(R.styleable.LocationButton_followLocationImageSource) ?: idleDrawable

            backgroundTintList = ColorStateList.valueOf(normalBackgroundColor)
            setImageDrawable(idleDrawable)
        } finally {
            typedArray.recycle()
        }

    }

    fun initialize(
        mapView: ControlledMapView,
        locationStreamProvider: () -> Observable<LocationState>
    ) {
        this.mapView = mapView
        this.locationStreamProvider = locationStreamProvider

        // Before any Success arrives a click only (re)subscribes to the location stream;
        // enableStateChanges later replaces this listener.
        setOnClickListener { tryToPrepareButton(locationStreamProvider) }

        mapView.addOnMapCameraMoveAction({ googleMap ->
            // A map gesture by the user drops the button back to idle
            googleMap.setOnCameraMoveStartedListener { reason ->
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE &&
                    currentState != LocationButtonState.IDLE
                ) {
                    setState(LocationButtonState.IDLE)
                }
            }
            false
        })
    }

    /** Robi proby na uzyskanie zgody zanim przelaczyni na klik ktory zmienia stany buttona
     *
     */
    @SuppressLint("MissingPermission")
    private fun tryToPrepareButton(locationStreamProvider: (() -> Observable<LocationState>)?) {

        // Disposing first keeps a single location subscription alive when the button is clicked
        // repeatedly.
        locationDisposable?.dispose()

        // Updates are observed on the main thread because they touch the view and the map; with a
        // null provider, locationDisposable simply becomes null.
        locationDisposable = locationStreamProvider?.invoke()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { locationState ->
                when (locationState) {
                    is LocationState.Success -> {
                        // Automatycznie wlaczeniu mojej lokalizacji
                        if (autoEnableMyLocation) mapView?.runOnMap {
                            it.isMyLocationEnabled = true
                            // Turns on the map's my-location layer but hides the map's own
                            // my-location button.
                            it.uiSettings.isMyLocationButtonEnabled = false
                        }

                        // Order matters: on the first Success this moves IDLE to FOLLOW_LOCATION,
                        // so resolveSuccessLocation on the next line already animates the camera
                        // to that first fix.
                        enableStateChanges()
                        resolveSuccessLocation(locationState)
                    }
                    else -> reactOnNotSuccesLocationState(locationState)
                }
            }
    }


    private fun enableStateChanges() {
        // Repeated Success updates must not advance the state again.
        if (stateChangesEnabled) return
        stateChangesEnabled = true
        changeToNextState()

        setOnClickListener {
            changeToNextState()
        }
    }

    private fun disableStateChanges() {
        // This guard also ends the recursion: setState(IDLE) below calls onIdle, which calls back
        // here and returns at once.
        if (!stateChangesEnabled) return

        stateChangesEnabled = false
        setState(LocationButtonState.IDLE)
        // Restores subscribe-on-click, since onIdle has disposed the location stream.
        setOnClickListener { tryToPrepareButton(locationStreamProvider) }
    }

    private fun resolveSuccessLocation(locationState: LocationState.Success) {
        // Runs for every Success update; IDLE leaves the camera alone.
        when (currentState) {
            LocationButtonState.IDLE -> {
            }
            // newLatLng changes only the target, so zoom, tilt and bearing stay as they are.
            LocationButtonState.FOLLOW_LOCATION ->
                mapView?.runOnMap {
                    it.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(locationState.location.latitude, locationState.location.longitude)
                        ),
                        cameraAnimationTime,
                        null
                    )
                }
            LocationButtonState.COMPASS ->
                mapView?.runOnMap {

                    // Cleared in both onFinish and onCancel, so an interrupted animation does not
                    // leave compass updates blocked.
                    isAnimating = true

                    it.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(locationState.location.latitude, locationState.location.longitude)
                        ),
                        cameraAnimationTime,
                        object : GoogleMap.CancelableCallback {
                            override fun onFinish() {
                                isAnimating = false
                            }

                            override fun onCancel() {
                                isAnimating = false
                            }
                        }
                    )
                }
        }
    }

    /**
     * Affects only later transitions; currentState stays as is, even if it is the state being
     * disabled.
     */
    fun disableState(state: LocationButtonState) {
        enabledStates.remove(state)
    }

    fun enableState(state: LocationButtonState) {
        enabledStates.add(state)
    }

    /**
     * getNextState returns null when enabledStates is empty, which makes this throw
     * IllegalArgumentException.
     */
    open fun changeToNextState() {
        val newState =
            getNextState(this@LocationButton.currentState)
                ?: throw IllegalArgumentException("THERE WAS NO NEXT STATE TO CHANGE!")
        setState(newState)
    }

    /**
     * Also runs the mode's side effects, so setState(IDLE) tears down the location and compass
     * subscriptions.
     */
    fun setState(state: LocationButtonState) {

        currentState = state

        when (state) {
            LocationButtonState.IDLE -> {
                onIdle()
            }

            LocationButtonState.FOLLOW_LOCATION -> {
                onFollowLocation()
            }

            LocationButtonState.COMPASS -> {
                onCompass()
            }
        }
    }

    protected open fun onIdle() {
        backgroundTintList = ColorStateList.valueOf(normalBackgroundColor)
        // Idle mode receives no location updates until a later click resubscribes.
        locationDisposable?.dispose()

        unregisterCompass()

        setImageDrawable(idleDrawable)

        disableStateChanges()
        imageTintList = ColorStateList.valueOf(normalTintColor)
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun onFollowLocation() {
        // Resets the bearing to 0 with moveCamera, undoing any compass rotation at once.
        mapView?.runOnMap {
            it.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder(it.cameraPosition).bearing(0f).build()
                )
            )
        }

        backgroundTintList = ColorStateList.valueOf(locationBackgroundColor)
        unregisterCompass()

        setImageDrawable(followLocationDrawable)
        imageTintList = ColorStateList.valueOf(locationTintColor)
    }

    protected open fun onCompass() {
        backgroundTintList = ColorStateList.valueOf(compassBackgroundColor)

        // With 0, the default, the tint is cleared and the compass image shown. With any other
        // colour only the tint changes, and the image stays whatever the previous state set, for
        // example followLocationDrawable after FOLLOW_LOCATION.
        if ( compassTintColor == 0 ) {
            ImageViewCompat.setImageTintList(this, null)
            setImageDrawable(compassDrawable)
        } else {
            imageTintList = ColorStateList.valueOf(compassTintColor)
        }

        registerCompass()




        // Disposes an earlier north subscription so that re-entering compass mode does not stack
        // subscriptions.
        compassDisposable?.dispose()
        mapView?.runOnMap { googleMap ->
            compassDisposable = compassManager
                .observeNorth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ north ->
                    // Turn the map towards north unless a camera animation is running
                    if (!isAnimating) {
                        // Each reading becomes the camera bearing while target, zoom and tilt are
                        // kept; for example, 90 gives a bearing of 90 degrees.
                        googleMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.builder(googleMap.cameraPosition).bearing(north.toFloat()).build()
                            )
                        )
                    }
                }, { it.printStackTrace() })
        }
    }

    private fun registerCompass() {
        compassManager.register()
    }

    private fun unregisterCompass() {
        compassDisposable?.dispose()
        compassManager.unregister()
        // Also resets the view's own rotation to 0.
        rotation = 0f
    }

    protected open fun reactOnNotSuccesLocationState(locationState: LocationState) {
        // Only PermissionDenied gets its own message; Disabled, Error and any other state show
        // location_disabled.
        val resourceId = when {
            locationState == LocationState.Disabled -> R.string.location_disabled
            locationState == LocationState.PermissionDenied -> R.string.location_permission_denied
            locationState == LocationState.Error -> R.string.location_disabled
            else -> R.string.location_disabled
        }

        // The toast is created and shown while this log string is built, so it appears once per
        // non-success state.
        println("NEW ERROR STATE ARRIVED ${locationState.toString()} ${context.toString()} ${Toast.makeText(
            context,
            resourceId,
            Toast.LENGTH_SHORT
        ).apply {
            show()
        }}")

        // If state changes were on, this also restores the subscribe-on-click listener; either way
        // the location stream is disposed.
        setState(LocationButtonState.IDLE)
    }

    /**
     * Recursively skips successors missing from enabledStates. With COMPASS disabled,
     * FOLLOW_LOCATION maps to COMPASS, which is not enabled, so getNextState(COMPASS) yields IDLE.
     */
    private fun getNextState(state: LocationButtonState): LocationButtonState? {

        if (enabledStates.isEmpty()) return null

        val stateSequence = stateSequence.find { it.state == state }!!

        return if (enabledStates.contains(stateSequence.nextState)) {
            stateSequence.nextState
        } else {
            getNextState(stateSequence.nextState)
        }


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the location subscription and the compass registration when the view leaves its
        // window; currentState is not reset.
        locationDisposable?.dispose()
        unregisterCompass()
    }
}
