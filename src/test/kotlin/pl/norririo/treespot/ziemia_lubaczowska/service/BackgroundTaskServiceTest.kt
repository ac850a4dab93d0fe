package pl.norririo.treespot.ziemia_lubaczowska.service

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.getServiceTaskWeight
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.ExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.gpx.GpxFileManager
import pl.norririo.framework.core_treespot_framework.gpx.GpxPreferences
import pl.norririo.framework.core_treespot_framework.router.RouterState
import pl.norririo.framework.core_treespot_framework.router.RouterStateGateway
import pl.norririo.framework.core_treespot_framework.settings.cache.CachedSynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.OfflinePhotoDataProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.backgroundTasks.PageImageDownloadTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.router.RouterTaskEmitter
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.AudioDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.PanoramaDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryIconsDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryMarkersDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.TreespotPhotosDataProvider
import pl.norririo.treespot.core_framework.router.Router
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The offline downloads and the routers, run by their services on the content stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTaskServiceTest {

    @get:Rule
    val standIn = ContentStandIn()

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Glide keeps its disk cache in the first test's cache folder otherwise
        Glide.tearDown()
    }

    /** The stand-in's data into a fresh database (an update earlier in the same second would look current). */
    private fun update() {
        // Identity comparison with IDLE, so an ERROR from the update fails the test here.
        assertTrue(standIn.updateFreshDatabase() === TaskServiceState.IDLE)
    }

    /** Runs [service] with the [tasks] at their weights until it stops; returns the service states of its run. */
    private fun <T : ExecuteBackgroundTaskService> run(service: Class<T>, vararg tasks: Pair<ServiceTask, Int>, extras: Bundle = Bundle()): List<TaskServiceState> {
        // Tasks are added to the caller's extras, so a Bundle taken from another intent keeps its
        // own tasks next to these; the default is a new Bundle on every call.
        tasks.forEach { extras.putServiceTask(it.first, it.second) }
        val controller = Robolectric.buildService(service, Intent(app, service).putExtras(extras)).create()
        // IDLE is pushed just before subscribing and skip(1) drops it, so states holds only what
        // this run emits, not a state left by an earlier run.
        controller.get().emitter.pushServiceState(TaskServiceState.IDLE)
        val states = controller.get().emitter.observeServiceState.skip(1).test()
        controller.startCommand(0, 1)
        val until = System.currentTimeMillis() + 60000
        // Polls every 20 ms until the service calls stopSelf or 60 s pass; on timeout it returns
        // what it has seen, and the caller's assertions decide.
        while (!shadowOf(controller.get()).isStoppedBySelf && System.currentTimeMillis() < until) Thread.sleep(20)
        return states.values()
    }

    /**
     * The same helper for BackgroundTaskService, the service the splash starts.
     */
    private fun run(vararg tasks: Pair<ServiceTask, Int>) = run(BackgroundTaskService::class.java, *tasks)

    @Test
    fun photosCategoryIconsAndMarkersGoToGlidesCache() {
        update()
        // The three photo providers counted together: photos, category icons and category markers.
        val photos = OfflinePhotoDataProvider(app, listOf(TreespotPhotosDataProvider(app), CategoryIconsDataProvider(app), CategoryMarkersDataProvider(app)))
        // Runs the providers' suspend calls on the IO dispatcher and pairs the cached count with
        // the total, e.g. 0 to 6 before any download.
        fun cachedOfTotal() = runBlocking(Dispatchers.IO) { photos.loadCachedFilesSize() to photos.loadTotalFilesSize() }
        assertEquals(0 to 6, cachedOfTotal())

        assertTrue(run(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1).last() === TaskServiceState.IDLE)

        assertEquals(6 to 6, cachedOfTotal())
        // Positive once the cached files exist.
        assertTrue(runBlocking { photos.loadSizeInMB() } > 0f)
    }

    @Test
    fun panoramasAndAudioGoToTheAppsFoldersAndStaleFilesAreRemoved() {
        update()
        val panoramas = BaseTreespotApplication.fileSettings.getFileProvider(FileType.PANORAMA)
        val audio = BaseTreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
        // Files for id 399, which the data doesn't list, placed in the target folders so that the
        // run can be shown to remove them.
        val stale = listOf(File(panoramas.getPath(), "399.jpg"), File(audio.getPath(), "399.mp3"))
        stale.forEach { it.parentFile!!.mkdirs(); it.writeText("stale") }
        // Weights 1 and 2 put panoramas before audio.
        val tasks = arrayOf(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to 1, TreespotTaskConstants.DOWNLOAD_AUDIO_TASK to 2)

        // only over Wi-Fi, and Wi-Fi is off: nothing happens
        CachedSynchronizationPreferences().putSynchronizeOverWifi(true)
        @Suppress("DEPRECATION")
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        run(*tasks)
        // The stale files survive and panorama 4 is not fetched, so the run did neither its
        // clean-up nor its download.
        assertTrue(stale.all { it.exists() } && panoramas.get("4.jpg") == null)

        CachedSynchronizationPreferences().putSynchronizeOverWifi(false)
        // With the Wi-Fi restriction off, the same tasks run for real.
        val states = run(*tasks)

        // The first WORKING state lists both tasks in weight order.
        assertEquals(tasks.map { it.first }, (states.first() as TaskServiceState.WORKING).tasks)
        assertTrue(states.last() === TaskServiceState.IDLE)
        assertFalse(stale.any { it.exists() })
        // The bytes are stored exactly as served, under the provider's own name and extension:
        // media/photo/4.png becomes 4.jpg.
        assertArrayEquals(File(standIn.data, "media/photo/4.png").readBytes(), panoramas.get("4.jpg")!!.readBytes())
        // Likewise media/get/3.wav is saved as 3.mp3.
        assertArrayEquals(File(standIn.data, "media/get/3.wav").readBytes(), audio.get("3.mp3")!!.readBytes())
        val offline = listOf(PanoramaDataProvider(), AudioDataProvider())
        // One of one file is cached for panoramas and for audio.
        assertEquals(listOf(1 to 1, 1 to 1), offline.map { runBlocking { it.loadCachedFilesSize() to it.loadTotalFilesSize() } })
    }

    @Test
    fun gpxTracksComeAfterAnUpdateAndTheRouterIsBuiltFromThem() {
        update()
        // A track file for trip 5 placed before any run, to see whether a run replaces it.
        val gpx = GpxFileManager().gpxDirectory.apply { resolve("5_1000.gpx").writeText("<gpx/>") }

        // no database update in this run: the tracks are not asked for
        TreespotDatabaseManager.wasUpdated = false
        // Weight 90 alone, with no loading or router task after it.
        run(TreespotTaskConstants.DOWNLOAD_GPX_TASK to 90)
        assertEquals(listOf("5_1000.gpx"), gpx.list()!!.toList())

        // Marks the database as updated, so the GPX task fetches the tracks this time.
        TreespotDatabaseManager.wasUpdated = true
        // Weights 90, 100 and 110 run the download, the loading and the router building in that
        // order.
        val states = run(TreespotTaskConstants.DOWNLOAD_GPX_TASK to 90, TreespotTaskConstants.LOAD_GPX_FILES to 100,
            TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 110)

        assertTrue(states.last() === TaskServiceState.IDLE)
        val track = gpx.listFiles()!!.single()
        // The old 5_1000.gpx is gone and a new file for trip 5 has replaced it; the file's name is
        // the assertion's message.
        assertTrue(track.name, track.name.startsWith("5_") && track.name != "5_1000.gpx")
        // The saved track is the served trip/track/5.gpx, unchanged.
        assertArrayEquals(File(standIn.data, "trip/track/5.gpx").readBytes(), track.readBytes())
        assertTrue(GpxPreferences().gpxLoaded)
        var router: Router? = null
        // post hands the current router to the block; the assertions below need it to have run by
        // then.
        BaseTreespotApplication.controlledRouter.post { router = it }
        assertEquals(listOf(5), router!!.allSegments.map { it.id })
        // The latitudes of the track's four points, in order.
        assertEquals(listOf(50.156, 50.19, 50.23, 50.2467), router!!.allSegments.single().rawPoints.map { it.latitude })
    }

    @Test
    fun aboutPageImagesAreSavedForTheAboutScreen() {
        // A copy of a stub photo under a new name, which the page table is then made to point at.
        File(standIn.data, "media/photo/1.png").copyTo(File(standIn.data, "about.png"))
        // Rewritten before update(), so the page rows in the database name about.png.
        File(standIn.data, "tables/content/page.csv").apply { writeText(readText().replace("media/photo/1.png", "about.png")) }
        update()
        // The target folder is created before the run.
        val images = File(AboutAppImageDir.fileDir, "upload/files").apply { mkdirs() }

        // PageImageTask runs alone, at weight 1.
        assertTrue(run(PageImageDownloadTask.Companion.PageImageTask() to 1).last() === TaskServiceState.IDLE)

        // The image is saved under the same name it has on the server.
        assertArrayEquals(File(standIn.data, "about.png").readBytes(), images.resolve("about.png").readBytes())
    }

    @Test
    fun aDatabaseSwitchStartsTheRouterServiceWhichBuildsTheRouters() {
        // Overwrites the node and segment tables with nodes 300 and 301 and one segment 300
        // between them, and appends two rows to the existing point table.
        File(standIn.data, "tables/route").apply {
            resolve("route_node.csv").writeText("id,latitude,longitude,elevation\n300,50.1560,23.1240,205\n301,50.2467,23.3791,238\n")
            resolve("route_segment.csv").writeText("id,color,node_start_id,node_end_id,distance,min_latitude,max_latitude,min_longitude,max_longitude,zoom\n" +
                "300,255,300,301,16.5,50.156,50.2467,23.124,23.3791,10\n")
            resolve("route_point.csv").appendText("300,50.1560,23.1240,205,300,10\n301,50.2467,23.3791,238,300,10\n")
        }
        // A GPX track for trip 5 is in place before the update.
        File(standIn.data, "trip/track/5.gpx").copyTo(GpxFileManager().gpxDirectory.resolve("5.gpx"))
        update()

        // Drains the started services up to the router service's intent; first() throws if the
        // update started none.
        val intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .first { it.component!!.className == NewRouterInitializationService::class.java.name }
        val extras = intent.extras!!
        // The update asks that service for the base router, at weight 1.
        assertEquals(1, extras.getServiceTaskWeight(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK))
        // Subscribed before the run, so every router state and task message of the run is
        // recorded.
        val routerStates = RouterStateGateway.routerState.test()
        val taskStates = RouterTaskEmitter.emitter.test()

        // a navigation app asks for the navigation router too
        run(NewRouterInitializationService::class.java, TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK to 2, extras = extras)

        // The last four states: the base router preparing and created, then the navigation router
        // preparing and created.
        assertEquals(listOf(RouterState.PREPARING, RouterState.CREATED, RouterState.NAVIGATION_PREPARING, RouterState.NAVIGATION_CREATED),
            routerStates.values().takeLast(4))
        // The router task emitter ends on the message routerReadyTask carries.
        assertEquals(routerReadyTask.message, taskStates.values().last().message)
        var router: Router? = null
        BaseTreespotApplication.controlledRouter.post { router = it }
        // The base router's single segment holds four raw points.
        assertEquals(4, router!!.allSegments.single().rawPoints.size)
    }
}
