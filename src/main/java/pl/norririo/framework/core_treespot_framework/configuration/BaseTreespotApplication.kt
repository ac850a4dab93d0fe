/*
 * Bootstraps the application process and publishes its shared services through static companion
 * fields. In onCreate it starts Koin, makes the Rx main-thread scheduler asynchronous, and copies
 * subclass-provided settings, logger and router into the companion. It then builds the image
 * manager and initializes the database layer, and it launches a background job that creates the
 * databases and afterwards sets up push. The lateinit companion fields throw if read before
 * onCreate assigns them. application and settings must be set before the database manager is
 * built, and latLngToZoom must be set before defaultCameraUpdate is first read.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import org.koin.android.ext.android.startKoin
import org.koin.dsl.context.ModuleDefinition
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.compatColor
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_treespot_framework.file.BaseFileSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageManager
import pl.norririo.framework.core_treespot_framework.logger.TreespotLogger
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.networking.NetworkingModule
import pl.norririo.framework.core_treespot_framework.qr_codes.EmptyQrListener
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.settings.BaseSettingsModule
import pl.norririo.framework.core_treespot_framework.util.ApplicationCache
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pelrenex.FcmReceiverUIBackground
import pelrenex.client.PushSettings

@Suppress("LeakingThis")
abstract class BaseTreespotApplication : Application() {


    companion object {

        // the stored value is kept, but reads always come from LastLocation
        @JvmStatic
        var lastUserLocation: LocationState = LocationState.Disabled
            get() = LastLocation.lastUserLocation


        /**
         * Assigned in onCreate; any companion helper reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var application: Application
        @JvmStatic
        lateinit var manager: AbstractDatabaseManager
        @JvmStatic
        lateinit var logger: TreespotLogger
        @JvmStatic
        lateinit var settings: AbstractApplicationSettings
        @JvmStatic
        lateinit var imageManager: ImageManager
        /**
         * Holds the camera target and zoom level, taken from
         * appSettings.baseCameraUpdateIngredients, and read by defaultCameraUpdate.
         */
        lateinit var latLngToZoom: Pair<LatLng, Float>
        @JvmStatic
        lateinit var controlledRouter: ControlledRouter
        @JvmStatic
        lateinit var fileSettings: BaseFileSettings
        lateinit var projectNavigator: ProjectNavigator
        /**
         * Holds the job launched in onCreate, so callers can wait on or cancel database creation
         * and push setup; only this class can assign it.
         */
        @JvmStatic
        var appRecreationJob: Job? = null
            private set

        /**
         * Reads both settings and application, so it only works once onCreate has assigned them.
         */
        private fun initializeDatabaseManager() {
            manager = settings.databaseSettings.databaseManager.initialize(
                DatabaseManagerInitializator(
                    application,
                    settings.databaseSettings.databaseConfigurations
                )
            )
        }

        /**
         * Returns false for every result other than SUCCESS, such as missing or outdated Play
         * services.
         */
        fun isGoogleApiAvailable(): Boolean =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS


        fun getString(@StringRes id: Int): String {
            return application.getString(id)
        }


        fun getColor(@ColorRes id: Int): Int {
            return application.compatColor(id)
        }


        /**
         * Being lazy, the first read also builds defaultCameraUpdate and can throw its exception.
         */
        @JvmStatic
        val cameraUpdateCreator by lazy { CameraUpdateCreator(defaultCameraUpdate) }

        /**
         * Declared as var so it can be reassigned; the default resolves through application and
         * needs onCreate to have run.
         */
        var stringProvider: (Int) -> String = { id ->
            application.getString(id)
        }



        /**
         * Built once on first read; when Play services are unavailable it throws, and Kotlin's
         * lazy retries the initializer on the next access.
         */
        @JvmStatic
        val defaultCameraUpdate: SafeCameraUpdate by lazy {

            if (!isGoogleApiAvailable())
                throw RuntimeException()

            SafeCameraUpdate.createFromSafe(
                CameraUpdateFactory.newLatLngZoom(
                    latLngToZoom.first,
                    latLngToZoom.second
                )
            )
        }

    }


    protected abstract val appSettings: AbstractApplicationSettings
    abstract val currentControlledRouter: ControlledRouter
    abstract fun getCoreInflaterProvider(context: Context): CoreInflater
    abstract fun getTreespotNavigator(): ProjectNavigator

    open val qrListener: QrListener = EmptyQrListener()

    open val treespotLogger: TreespotLogger by lazy { TreespotLogger(true) }
    abstract fun initKoin(): List<() -> ModuleDefinition>
    open fun prepareApplication() {}

    override fun onCreate() {
        super.onCreate()

        //koin
        startKoin(this, listOf(NetworkingModule(), BaseSettingsModule()) + initKoin())

        //async main thread scheduler
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper(), true) }

        //another companions to setup before middleware logic
        application = this
        logger = treespotLogger
        settings = appSettings
        controlledRouter = currentControlledRouter
        // Runs after application, logger, settings and router are set, but before the image
        // manager, database and navigator exist.
        prepareApplication()

        // Router listeners and Maps initialization happen only when the configured router type is
        // on.
        if (settings.databaseSettings.routerSettings.routerType.isOn()) {
            controlledRouter.initListeners()
            MapsInitializer.initialize(this)
        }

        // A value of -1 falls back to the placeholder; for example, placeholder 7 with
        // errorDrawable -1 gives both images 7.
        val errorImage = when (appSettings.errorDrawable) {
            -1 -> appSettings.placeHolderDrawable
            else -> appSettings.errorDrawable
        }

        imageManager = prepareImageManager(appSettings.placeHolderDrawable, errorImage)
        latLngToZoom = appSettings.baseCameraUpdateIngredients
        ApplicationCache().clear()


        val databaseSettings = settings.databaseSettings
        DatabaseApplication.initialize(DatabaseInitializator(application, databaseSettings))
        // Runs synchronously before the coroutine starts, so manager is already assigned when
        // createDatabases reads it.
        initializeDatabaseMangers()

        // GlobalScope is bound to no lifecycle. Push setup starts only after database creation
        // returns, and it runs on the default dispatcher. If createDatabases throws, push is never
        // initialized.
        appRecreationJob = GlobalScope.launch {

            withContext(Dispatchers.IO) {
                createDatabases()
            }

            initializePush(settings.pushSettings)
        }

        // These are assigned on the main thread while the launched job may already be running.
        projectNavigator = getTreespotNavigator()
        fileSettings = BaseFileSettings()
    }

    /**
     * An override must still assign manager, because createDatabases reads it.
     */
    open fun initializeDatabaseMangers() {
        initializeDatabaseManager()
    }

    open suspend fun createDatabases() {
        manager.createDatabase()
    }

    /**
     * Only WithSimplePush registers a receiver, and it needs notificationCreator to be an
     * FcmReceiverUIBackground or the cast throws. The other two types just log, and any other
     * subtype does nothing.
     */
    open suspend fun initializePush(pushSettings: PushSettings) {

        if (pushSettings is PushSettings.NoPush) {
            logger.noPushLog()

        } else if (pushSettings is PushSettings.WithPush) {
            logger.withPushLog()

        } else if (pushSettings is PushSettings.WithSimplePush) {
            logger.simplePushLog()
            pushSettings.dataReceiver.register(
                this,
                pushSettings.notificationCreator as FcmReceiverUIBackground
            )
        }
    }


    private fun prepareImageManager(placeHolderRes: Int, errorImage: Int): ImageManager {
        return ImageManager(placeHolderRes, errorImage)

    }
}
