package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

/**
 * Supplies background service tasks paired with a nullable priority.
 */
interface ServiceTaskProvider {

    /**
     * get all service tasks
     *
     * @return [Pair]<[ServiceTask],[Int]>> first value is ServiceTask, second one is priority.
     */
    val allServiceTasks: List<Pair<ServiceTask, Int?>>

    /**
     * get offline data download tasks
     *
     * @return [Pair]<[ServiceTask],[Int]>> first value is ServiceTask, second one is priority.
     */
    val offlineDataServiceTasks: List<Pair<ServiceTask, Int?>>

    /**
     * @return [Pair]<[ServiceTask],[Int]>> first value is ServiceTask, second one is priority.
     */
    fun getServiceTasks(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int?>>
}
