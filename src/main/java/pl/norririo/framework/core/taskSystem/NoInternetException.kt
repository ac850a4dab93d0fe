/*
 * Signals a missing connection, taking its message text from the app's string resources.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Context
import pl.norririo.framework.core.R

class NoInternetException(context: Context) : Throwable(context.getString(R.string.no_internet_connection))
