/*
 * Chooses an app locale, applies it as the process default and to the resources of both the given
 * context and the application context, and stores its language code through a StringPref property.
 * Constructing an instance reads the stored code and applies it to the activity at once.
 * setLanguage then follows the same path for a new code. The applied locale is also published in
 * the companion's currentLocale.
 */
package pl.norririo.framework.core_database.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

import androidx.annotation.StringDef
import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.preferences.Preferences

class LanguageManager(activity: AppCompatActivity) : Preferences(PREFERENCES_NAME, DatabaseApplication.application.applicationContext) {

    private val defaultLocale = Locale(Language.Pl)

    private var supportedLocales = Language.languages.map { Locale(it) }

    /**
     * Backed by StringPref under LOCALE_KEY with the Pl code as default; setCurrentLocale writes
     * each applied language back here.
     */
    private var localeFromMemory: String by StringPref(LOCALE_KEY, defaultLocale.language)

    init {
        setCurrentLocale(activity, Locale(localeFromMemory))
    }

    fun setLanguage(context: Context, language: String) {
        setCurrentLocale(context, Locale(language))
    }

    private fun setCurrentLocale(context: Context, newCurrentLocale: Locale) {
        // Only the language part is compared, so an unlisted code such as "it" falls back to Pl,
        // while a listed one is kept as passed.
        val locale = if (supportedLocales.any { it.language == newCurrentLocale.language }) {
            newCurrentLocale
        } else {
            defaultLocale
        }

        currentLocale = locale

        Locale.setDefault(locale)

        val config = Configuration()

        // From API N the locale list is set and the single locale field is also assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
            config.locale = locale
        } else {
            config.locale = locale
        }
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        // The application context is updated too, using the given context's display metrics.
        DatabaseApplication.application.applicationContext.resources.updateConfiguration(config, context.resources.displayMetrics)

        // currentLocale was just assigned non-null, so the fallback is never taken here.
        localeFromMemory = currentLocale?.language ?: defaultLocale.language
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(value = [Language.Pl, Language.En, Language.De, Language.Cz, Language.Cs, Language.Fr, Language.Ru, Language.Sk])
    annotation class SupportedLanguages

    companion object {

        private const val LOCALE_KEY = "locale_key"

        private const val PREFERENCES_NAME = "language_memory"

        /**
         * Holds the last locale applied by any instance; null until the first instance is
         * constructed.
         */
        var currentLocale: Locale? = null
    }

    interface Language {

        companion object {
            const val Pl = "pl"

            const val En = "en"

            const val De = "de"

            const val Cz = "cz"

            const val Cs = "cs"

            const val Fr = "fr"

            const val Ru = "ru"

            const val Sk = "sk"

            val languages = listOf(Pl, En, De, Cz, Cs, Fr, Ru, Sk)
        }
    }
}
