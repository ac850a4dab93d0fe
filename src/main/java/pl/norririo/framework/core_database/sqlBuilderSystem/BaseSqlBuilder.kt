package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

abstract class BaseSqlBuilder: SqlBuilder() {
    // The language always follows the current locale, falling back to "pl"
    override var language: String = "pl"
        get() = LanguageManager.currentLocale?.language ?: "pl"

    init {
        // Every builder starts with DISTINCT added.
        addDistinct()
    }
}
