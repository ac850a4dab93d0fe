/*
 * Fragment base that passes both location calls to a provider bound to this fragment.
 * Subscriptions added to compositeDisposable end when the view is destroyed.
 */
package pl.norririo.library.location_provider_library.fragment

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState

abstract class RxFragment : AbstractPermissionFragment(), CustomLocationProvider {

    val compositeDisposable = CompositeDisposable()
    /**
     * Created on first use, which needs the fragment attached, because the provider reads the
     * activity context when it is constructed.
     */
    internal val locationProvider by lazy { LocationProvider(this) }

    override fun onDestroyView() {
        // clear disposes the held subscriptions but keeps the container usable if the view is
        // created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun getLastUserLocation(): Observable<LocationState> {
        return locationProvider.getLastUserLocation()
    }

    override fun observeUserLocation(request: LocationRequest): Observable<LocationState> {
        return locationProvider.observeUserLocation(request)
    }
}
