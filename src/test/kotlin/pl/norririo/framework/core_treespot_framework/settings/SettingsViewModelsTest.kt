/*
 * Drives two settings modules, the database module and a panorama module, as real view models held
 * by a started screen, against the data and server of the standIn rule. Each test first brings the
 * database level with the server, then watches the module's state and effects through LiveData
 * observers tied to the screen. It triggers a click and waits through ScreenKit.waitFor for the
 * effect or state it expects. Tasks a module asks for are run by the test itself through runTasks,
 * so download results appear only after that run. Every screen is closed after each test.
 */
package pl.norririo.framework.core_treespot_framework.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.KoinContainer
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType.PANORAMAS
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewEffect
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsViewState
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataResult
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineModuleViewState
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.PanoramaDataProvider
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** A settings screen of another app on the framework: its database module and a panorama module, on the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {

    @get:Rule
    val standIn = ContentStandIn()

    /**
     * Resolves a dependency from the Koin container, taking the type from the call site.
     */
    private inline fun <reified T : Any> get() = KoinContainer.get(T::class)

    /** The host's panorama module: one button, synchronize while not synchronized, else clear. */
    class PanoramaModuleViewModel(val provider: PanoramaDataProvider = PanoramaDataProvider()) : OfflineDataViewModel(provider,
            KoinContainer.get(SynchronizationPreferences::class), KoinContainer.get(ServiceTaskProvider::class), TaskEmitter.BackgroundTaskEmitter) {
        // The action for the module's single button, reset on every result, or null while the
        // result is not content.
        var onClick: (() -> Unit)? = null

        // Only a Content result yields an action. Loading, an error or a null result clears
        // onClick, which both shown and the click steps wait on.
        override fun mapResultToClickLambda(result: Lce<OfflineDataResult>?) {
            onClick = when ((result as? Lce.Content)?.content) {
                is OfflineDataResult.NotSynchronized -> { { synchronizeDataType(PANORAMAS) } }
                is OfflineDataResult.Synchronized -> { { clearMultimedia(provider.provider, PANORAMAS) } }
                null -> null
            }
        }
    }

    /**
     * Every view effect of the hosted module in arrival order; the tests read only the last one.
     */
    private val effects = mutableListOf<Any>()
    /**
     * Started on first use and ended by ScreenKit.closeAll in tearDown.
     */
    private val screen by lazy { ScreenKit.start(ComponentActivity::class.java) }

    /** The host keeps [viewModel] in its screen's store, so it is cleared with the screen, and watches its effects. */
    @Suppress("UNCHECKED_CAST")
    private fun <V : ViewModel> hosted(viewModel: () -> V): V = ViewModelProvider(screen, object : ViewModelProvider.Factory {
        // The factory ignores the requested class and returns whatever the lambda builds. Every
        // call asks for the ViewModel class key, so on one screen only the first hosted model is
        // built and later calls get it back; each test hosts just one.
        override fun <T : ViewModel> create(modelClass: Class<T>) = viewModel() as T
    }).get(ViewModel::class.java) as V

    /** The host runs the tasks a module asks for as the splash does: BackgroundTaskService with their weights. */
    private fun runTasks(tasks: List<Pair<ServiceTask, Int?>>) =
            standIn.runService(Bundle().apply { tasks.forEach { (task, weight) -> putServiceTask(task, weight ?: 1) } })

    /**
     * Hosts a new panorama module and collects its effects into effects. The empty state observer
     * gives the state LiveData an active observer for as long as the screen lives.
     */
    private fun panoramaModule() = hosted { PanoramaModuleViewModel() }.apply {
        viewEffectData.observe(screen) { effects += it }
        viewStateData.observe(screen) { }
    }

    /**
     * Waits until the module is not loading, has a button action and passes check, then returns
     * that state. A loading state or a null onClick never counts, even if check would hold.
     */
    private fun PanoramaModuleViewModel.shown(what: String, check: (OfflineModuleViewState) -> Boolean) =
            ScreenKit.waitFor(what) { viewStateData.value?.takeIf { !it.isLoading && onClick != null && check(it) } }

    /**
     * Closes every screen ScreenKit opened, which clears the hosted view models between tests.
     */
    @After
    fun tearDown() = ScreenKit.closeAll()

    @Test
    fun theDatabaseModuleOffersTheUpdateWithTheAppsStartTasksWhenTheServerHasNewerData() {
        // Each test first brings the local database level with the server data and requires the
        // service to end IDLE.
        assertTrue(standIn.updateFreshDatabase() === TaskServiceState.IDLE)
        // Pushing one server table's modification time 60 s later makes the server data newer than
        // the database just stored, so the module must find the database out of date.
        File(standIn.data, "tables/main/item_translation.csv").apply { setLastModified(lastModified() + 60_000) }
        val module = hosted { SettingsDatabaseViewModel(TaskEmitter.BackgroundTaskEmitter, get(), get(), get()) }
        module.viewEffectData.observe(screen) { effects += it }
        module.viewStateData.observe(screen) { }

        // The check is done once loadingType is NONE, compared by name.
        ScreenKit.waitFor("a checked database") { module.viewStateData.value?.takeIf { it.loadingType.name == "NONE" } }
        assertEquals(SettingsViewState(isDatabaseActual = false), module.viewStateData.value)
        module.onUpdateDatabaseClicked()

        // The click emits a Synchronize effect carrying the tasks to run, and the wait returns its
        // task list once that effect is the latest.
        val tasks = ScreenKit.waitFor("the update") { (effects.lastOrNull() as? SettingsDatabaseViewEffect.Synchronize)?.tasks }
        // The start tasks in falling weight: 110, 100, 90, 80.
        assertEquals(listOf(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 110, TreespotTaskConstants.LOAD_GPX_FILES to 100,
                TreespotTaskConstants.DOWNLOAD_GPX_TASK to 90, TreespotTaskConstants.UPDATE_DATABASE_TASK to 80), tasks)
    }

    @Test
    fun thePanoramaModuleSynchronizesShowsTheDownloadedFiguresAndClearsThem() {
        assertTrue(standIn.updateFreshDatabase() === TaskServiceState.IDLE)
        val preferences = get<SynchronizationPreferences>()
        val module = panoramaModule()
        // Before any download the module shows one panorama to fetch and none cached.
        assertEquals(OfflineModuleViewState(totalFiles = 1), module.shown("the module") { true })

        // Not synchronized yet, so the button synchronizes.
        module.onClick!!()
        val tasks = ScreenKit.waitFor("synchronize") { (effects.lastOrNull() as? OfflineDataViewEffect.Synchronize)?.tasks }
        // The preference is already set when the effect arrives, before any task has run.
        assertTrue(preferences.isSynchronized(PANORAMAS))
        assertEquals(listOf(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to 1), tasks)
        // Runs the download through the service, after which the module's state must show the
        // file.
        runTasks(tasks)

        // The expected size in MB is the byte length of the single server panorama divided by
        // 1048576, as a float.
        val size = File(standIn.data, "media/photo/4.png").length() / 1048576f
        assertEquals(OfflineModuleViewState(isSynchronized = true, sizeMB = size, cachedFiles = 1, totalFiles = 1),
                module.shown("the downloaded panoramas") { it.isSynchronized })

        // Now synchronized, so the same button clears the downloaded panoramas.
        module.onClick!!()
        assertEquals(OfflineModuleViewState(totalFiles = 1), module.shown("cleared") { !it.isSynchronized })
        assertFalse(preferences.isSynchronized(PANORAMAS))
        // The provider's folder must be empty or gone. list() gives null when the path is no
        // directory, and that counts as 0.
        assertEquals(0, File(module.provider.provider.getPath()).list()?.size ?: 0)
    }

    @Test
    fun withoutInternetThePanoramaModuleReportsIt() {
        assertTrue(standIn.updateFreshDatabase() === TaskServiceState.IDLE)
        val module = panoramaModule()
        // The server stops before the click, so the download run below cannot reach it.
        standIn.server.stop()
        // Waits for the button action and invokes it at once.
        ScreenKit.waitFor { module.onClick }()

        // The module still emits Synchronize, and running those tasks is what fails.
        runTasks(ScreenKit.waitFor { (effects.lastOrNull() as? OfflineDataViewEffect.Synchronize)?.tasks })

        // The failure surfaces as the NoInternetError effect, compared by identity.
        ScreenKit.waitFor("the error") { effects.lastOrNull() === OfflineDataViewEffect.NoInternetError }
    }
}
