/*
 * Settings screen activity: supplies SettingsFragment as its data fragment and a title relay.
 */
package pl.norririo.treespot.framework.screen.settings

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class SettingsActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = SettingsFragment()

    /**
     * Lazy because getString needs the activity's context, which is not ready when the activity is
     * constructed.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String> { it.startWith(getString(R.string.settings)) }
    }
}
