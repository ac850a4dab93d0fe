package pl.norririo.treespot.framework.screen.audioguide

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_audioguide.view.*
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.TitleProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.library.audio_manager_library.database.audio_trip.AudioTripRepository
import pl.norririo.library.audio_manager_library.database.current_place.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.database.visited_places.VisitedPlacesRepository
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.service.AudioguideMode
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * Audio guide: the user picks a trip whose places have a sound recording; while AudioguideService
 * follows the user, each place reached plays and is kept as visited.
 */
class AudioguideActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = AudioguideFragment()

    override val titleProvider: RxRelay<String> by lazy { TitleProvider.withSimple(R.string.short_audio) }
}

class AudioguideFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_audioguide

    private val audioTrips: AudioTripRepository by inject()
    private val visitedPlaces: VisitedPlacesRepository by inject()
    private val currentPlaces: CurrentPlacesRepository by inject()
    val manager by lazy { AudioguideManager(requireContext().applicationContext, audioTrips, visitedPlaces, currentPlaces) }

    private val disposables = CompositeDisposable()
    /** The picked trip's streams, dropped when another trip is picked. */
    private val tripDisposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forceActivityState(ResponseState.SUCCESS)
        view.audio_player.prepare(MediaManagerFactory.getServiceMediaManager(requireContext()))
        disposables += Single.fromCallable { loadAudioTrips() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ trips -> showTrips(trips) }, { throw it })
    }

    /** Trips with their places that have a sound, in the trip's order. */
    private fun loadAudioTrips(): List<Pair<SimpleItem, List<AudioguidePlace>>> =
            ItemRepository(SimpleItemConverter())
                    .loadItems(ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.TRIP) })
                    .blockingFirst()
                    .map { trip -> trip to loadAudioPlaces(trip.id) }
                    .filter { it.second.isNotEmpty() }

    private fun loadAudioPlaces(tripId: Int): List<AudioguidePlace> =
            ItemRepository(SimpleItemConverter())
                    .loadItems(ConnectedItem.PlacesOnTrip().getSqlBuilder(tripId))
                    .blockingFirst()
                    .mapIndexedNotNull { position, place ->
                        MultimediaRepository().loadMultimedias(place.id).blockingGet()
                                .firstOrNull { it.type == MultimediaType.SOUND }
                                ?.let { sound ->
                                    AudioguidePlace(AudioType.URL, "${TreespotDatabaseManager.baseUrl}/media/get/${sound.id}",
                                            place.name, place.id, position, place.latitude, place.longitude)
                                }
                    }

    private fun showTrips(trips: List<Pair<SimpleItem, List<AudioguidePlace>>>) {
        val list = view?.audio_trips ?: return
        trips.forEach { (trip, places) ->
            list.addView(TextView(requireContext()).apply {
                text = trip.name
                setTextColor(Color.WHITE)
                setPadding(0, 24, 0, 24)
                setOnClickListener { startTrip(trip, places) }
            })
        }
    }

    /** Saves the trip (its visited places stay), makes it the active one and starts following the user. */
    private fun startTrip(trip: SimpleItem, places: List<AudioguidePlace>) {
        val mode = if (requireView().audioguide_with_order.isChecked) AudioguideMode.WITH_ORDER else AudioguideMode.WITHOUT_ORDER
        tripDisposables.clear()
        tripDisposables += manager.Database().addAudioTrip(trip.id, trip.name, places)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    manager.setActiveTrip(trip.id)
                    observeTrip(manager.ActiveTripManager(trip.id))
                    tripDisposables += manager.Service().startLocationService(requireActivity(), mode)
                }, { throw it })
    }

    private fun observeTrip(activeTrip: AudioguideManager.ActiveTripManager) {
        tripDisposables += Flowable.combineLatest(activeTrip.observeAudioTrip(), activeTrip.observeVisitedPlaces(),
                BiFunction { trip: AudioTripWithPlaces, visited: List<VisitedPlace> -> trip to visited.map { it.itemId } })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (trip, visitedIds) -> showPlaces(trip.audioPlaces.orEmpty(), visitedIds) }, { throw it })
        tripDisposables += activeTrip.observeNewAudioPlace()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ play(it, activeTrip) }, { throw it })
    }

    private fun showPlaces(places: List<AudioPlace>, visitedIds: List<Int>) {
        val list = view?.audio_places ?: return
        list.removeAllViews()
        places.sortedBy { it.position }.forEach { place ->
            list.addView(CheckBox(requireContext()).apply {
                text = place.name
                setTextColor(Color.WHITE)
                isChecked = place.itemId in visitedIds
                isEnabled = false
            })
        }
    }

    /** The place whose sound was started last; the service reports a place until it is kept as visited. */
    private var played: AudioPlace? = null

    /** Plays the place reached, keeps it as visited and makes the place after it the current one. */
    private fun play(place: AudioPlace, activeTrip: AudioguideManager.ActiveTripManager) {
        if (place == played) return
        played = place
        requireView().audio_player.apply {
            visibility = View.VISIBLE
            setTitle(place.name)
            loadOnStart { it.loadStreamMusic(place.uri!!) }
            startPlaying()
        }
        tripDisposables += manager.Database().addVisitedPlace(place.tripId, place.itemId)
                .flatMap { activeTrip.moveToNext(place.itemId, false) }
                .subscribe({}, { throw it })
    }

    override fun onDestroyView() {
        disposables.clear()
        tripDisposables.clear()
        super.onDestroyView()
    }

    /** The places play from this screen, so leaving it (not turning it) stops following the user. */
    override fun onDestroy() {
        if (activity?.isFinishing == true) manager.Service().stopLocationService()
        super.onDestroy()
    }
}
