/*
 * Titled view model that holds a relay for whether its dialog is visible.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel

abstract class DialogViewModel : TitledViewModel() {

    val dialogVisibilityRelay = RxRelay<Boolean>()
}
