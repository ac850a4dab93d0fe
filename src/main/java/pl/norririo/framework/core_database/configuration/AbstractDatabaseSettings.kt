/*
 * Declares what a host app supplies: a required database manager, database configurations and
 * router settings, plus optional feature switches. Subclasses may override any switch. All
 * switches default to off except questGameAreaEnabled, and the default locale is built from the
 * language code "pl".
 */
package pl.norririo.framework.core_database.configuration

import java.util.Locale
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration

abstract class AbstractDatabaseSettings{
    abstract val databaseManager: AbstractDatabaseManager
    abstract val databaseConfigurations: List<DatabaseConfiguration>
    abstract val routerSettings: AbstractRouterSettings
    open val createdByUserIdEnabled: Boolean = false
    open val questCreatedByUserIdEnabled: Boolean = false
    open val itemWeightEnabled: Boolean = false
    open val multimediaContentEnabled: Boolean = false
    open val multimediaTranslationEnabled: Boolean = false
    open val publicAppEnabled: Boolean = false
    open val sundayOpenedEnabled: Boolean = false
    open val defaultLocale: Locale = Locale("pl")
    open val questGameAreaEnabled: Boolean = true
}
