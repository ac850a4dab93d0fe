/*
 * Only displays a fixed layout; it takes no input and holds no state beyond the standard activity
 * lifecycle.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core_treespot_framework.R

/**
 * Shown instead of a map screen when Google Play services are missing on the device.
 */
class GooglePlayServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_play_services)
    }
}
