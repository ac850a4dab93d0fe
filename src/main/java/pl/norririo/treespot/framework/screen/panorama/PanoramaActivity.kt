/*
 * Panorama screen: the base class hands the intent extras to a PanoramaFragment. Since no view
 * model supplies a title, the toolbar shows the fixed panorama string; after recreation the
 * restored fragment replaces the new instance.
 */
package pl.norririo.treespot.framework.screen.panorama

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.state.TitleProvider
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.panorama.PanoramaFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * Shows the panorama multimedia given in the extras.
 */
class PanoramaActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = PanoramaFragment()

    override val titleProvider: RxRelay<String> by lazy { TitleProvider.withSimple(R.string.panorama) }
}
