// Stand-in for Fabric (the crash-report service's SDK, not served by any registry): keeps the kits
// it is started with and sends nothing anywhere.
package io.fabric.sdk.android

import android.content.Context

interface Kit

object Fabric {
    val kits = mutableListOf<Kit>()

    /**
     * Fabric.with here ignores the context, unlike Fabric, which builds its singleton from it.
     */
    @JvmStatic
    fun with(context: Context, vararg kits: Kit): Fabric = apply { this.kits += kits }
}
