/*
 * One-off view effect that carries service tasks to synchronize, each paired with an optional Int.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import pl.norririo.framework.core.taskSystem.ServiceTask

sealed class SettingsDatabaseViewEffect {

	class Synchronize(val tasks: List<Pair<ServiceTask, Int?>>) : SettingsDatabaseViewEffect()
}
