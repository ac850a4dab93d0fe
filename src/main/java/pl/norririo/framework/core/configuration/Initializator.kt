/*
 * Abstract base type that carries the Application into module initialization.
 */
package pl.norririo.framework.core.configuration

import android.app.Application

abstract class Initializator(val app: Application)
