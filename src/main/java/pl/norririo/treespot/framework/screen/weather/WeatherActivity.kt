/*
 * Shows a WeatherFragment built from the server's base URL and the coordinates of the app's base
 * camera target. Unlike the treespot screens, it has no data fragment or title relay and sets its
 * title directly.
 */
package pl.norririo.treespot.framework.screen.weather

import android.os.Bundle
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.screen.WeatherFragment
import pl.norririo.treespot.framework.R

/**
 * Weather and forecast for the app's region (the base camera target), asked of the content
 * server.
 */
class WeatherActivity : AbstractBaseActivity() {

    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication).getCoreInflaterProvider(this)
    }

    /**
     * Borrows the treespot base layout for its R.id.data_fragment_container.
     */
    override val layoutId: Int = R.layout.activity_base_treespot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTitle(getString(R.string.weather), supportActionBar)
        // Only on a fresh start: after recreation the fragment manager restores the
        // WeatherFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            val target = BaseTreespotApplication.settings.baseCameraUpdateIngredients.first
            // The fragment's Api gets the server base URL and the target's latitude and longitude.
            val api = Api(BaseTreespotApplication.manager.baseUrl, target.latitude, target.longitude)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.data_fragment_container, WeatherFragment.newInstance(api))
                    .commit()
        }
    }
}
