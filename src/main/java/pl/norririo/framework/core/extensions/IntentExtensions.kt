/*
 * Chainable helper that puts a Bundle's extras into the same Intent.
 */
package pl.norririo.framework.core.extensions

import android.content.Intent
import android.os.Bundle

fun Intent.withBundle(bundle: Bundle): Intent {
    this.putExtras(bundle)
    return this
}
