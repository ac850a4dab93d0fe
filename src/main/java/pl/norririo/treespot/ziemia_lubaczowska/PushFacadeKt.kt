/*
 * Top-level helpers that build the push facade's Retrofit from the app manager's base URL and pick
 * its locale.
 */
@file:JvmName("PushFacadeKt")

package pl.norririo.treespot.ziemia_lubaczowska

import java.util.Locale

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

import retrofit2.Retrofit

fun getRetrofit(): Retrofit {
    return createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)
}

fun getLocale(): Locale {
    // Falls back to Polish when no current locale is set.
    return LanguageManager.currentLocale ?: Locale("pl")
}
