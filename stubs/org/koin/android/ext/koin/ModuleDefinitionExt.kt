// Stand-in for Koin 1.0 (not served by any registry): the Android application inside definitions.
package org.koin.android.ext.koin

import android.app.Application
import org.koin.dsl.context.ModuleDefinition
import org.koin.standalone.KoinContainer

@Suppress("unused")
fun ModuleDefinition.androidApplication(): Application = KoinContainer.application
