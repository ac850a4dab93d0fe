/*
 * Gives the shared Treespot base activity an ArFragment as its data fragment and a title relay
 * built from the augmented-reality string resource.
 */
package pl.norririo.treespot.framework.screen.ar

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.state.TitleProvider
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class ArActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = ArFragment()


    override val titleProvider: RxRelay<String> =
        TitleProvider.withSimple(R.string.augmented_reality)

}
