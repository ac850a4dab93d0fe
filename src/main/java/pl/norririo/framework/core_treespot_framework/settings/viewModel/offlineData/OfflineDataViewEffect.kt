/*
 * One-off events for the offline data screen: a sync request listing tasks, or a no-internet
 * notice.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import pl.norririo.framework.core.taskSystem.ServiceTask

sealed class OfflineDataViewEffect {


    class Synchronize(val tasks: List<Pair<ServiceTask, Int?>>) : OfflineDataViewEffect()

    object NoInternetError : OfflineDataViewEffect()

}
