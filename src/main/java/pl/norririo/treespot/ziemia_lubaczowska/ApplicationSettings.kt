/*
 * Supplies this project's values for the framework's AbstractApplicationSettings, which App
 * exposes as appSettings: helper objects for fonts, formatting, database and push, plus the map
 * area, starting camera, placeholder image and intro screen.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.treespot_framework.formatter.DefaultValuesFormatter
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService
import pelrenex.client.PushSettings

/**
 * Object which contains project settings
 */
object ApplicationSettings : AbstractApplicationSettings() {
    override val fontSettings: BaseFontSettings = FontSettings
    override val backgroundTaskServiceClass: Class<*> = BackgroundTaskService::class.java
    override val valuesFormatter: ValuesFormatter = DefaultValuesFormatter
    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings
    /**
     * Because of lazy, PushFacade and NotificationCreator are referenced only when pushSettings is
     * first read.
     */
    override val pushSettings: PushSettings by lazy {
        PushSettings.WithPush(PushFacade,
                NotificationCreator)
    }
    /**
     * LatLngBounds takes the south-west corner first, then the north-east one; this box spans
     * about 0.022° of latitude by 0.034° of longitude.
     */
    override val offlineMapsBounds: LatLngBounds = LatLngBounds(
            LatLng(50.145937, 23.104102),
            LatLng(50.168435, 23.138444))
    /**
     * The point 50.156126, 23.123 lies inside offlineMapsBounds, between both latitude and both
     * longitude limits.
     */
    override val baseCameraUpdateIngredients: Pair<LatLng, Float> = Pair(LatLng(50.156126, 23.123), 6f)
    override val placeHolderDrawable: Int = R.drawable.no_photo
    override val introActivityClass: Class<*> = IntroActivity::class.java
}
