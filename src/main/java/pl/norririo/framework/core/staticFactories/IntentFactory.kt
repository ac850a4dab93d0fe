/*
 * Builds an explicit Intent aimed at the given component class and copies every entry of the given
 * Bundle into its extras.
 */
package pl.norririo.framework.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

class IntentFactory {

    companion object {

        fun createWithBundle(context: Context, intentClass: Class<*>?, bundle: Bundle): Intent =
            Intent(context, intentClass).apply {
                putExtras(bundle)
            }
    }
}
