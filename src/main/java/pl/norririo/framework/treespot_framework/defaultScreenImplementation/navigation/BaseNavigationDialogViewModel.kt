/*
 * Holds the relay on which the navigation dialog publishes the chosen trip navigation type,
 * alongside the inherited visibility relay.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.treespot_framework.baseViewModel.DialogViewModel

class BaseNavigationDialogViewModel: DialogViewModel() {
    val navigationRelay: RxRelay<TripNavigationType> = RxRelay()
}
