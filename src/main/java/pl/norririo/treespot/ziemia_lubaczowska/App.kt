package pl.norririo.treespot.ziemia_lubaczowska

import android.content.Context
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.isDevelop
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_framework.router.ControlledRouterImpl
import pl.norririo.treespot.framework.base.CustomQrListener
import pl.norririo.library.audio_manager_library.AudioguideModule
import pl.norririo.treespot.ziemia_lubaczowska.service.ServiceModule
import kotlin.collections.listOf

@Generated(isImplementedInPlugin = false)
class App : BaseTreespotApplication() {

    override val qrListener: QrListener by lazy {
        CustomQrListener()
    }

    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()
    override val appSettings: AbstractApplicationSettings = ApplicationSettings
    override fun getTreespotNavigator(): ProjectNavigator = CustomMenuListener()
    // The first parameter of withResidingMenu keeps its default value
    override fun getCoreInflaterProvider(context: Context): CoreInflater = CoreInflater(context)
            .withResidingMenu(rightLayout = R.layout.residing_menu_content,
                    menuBackgroundRes = R.color.bahama_blue,
                    scaleValue = 0.6f)
            .withToolbar(R.layout.toolbar)

    override fun onCreate() {
        super.onCreate()
        if (!isDevelop()) {
            Fabric.with(this, Crashlytics())
        } else {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    override fun initKoin() = listOf(ServiceModule(), AudioguideModule())
}
