/*
 * Saves a ShowType's text under the "show" key and restores it through ShowType.fromString.
 */
package pl.norririo.framework.repertoire_framework.extensions

import android.os.Bundle
import pl.norririo.framework.repertoire_framework.entities.ShowType

fun Bundle.putShowType(type: ShowType): Bundle {
    this.putString("show", type.text)
    return this
}

fun Bundle.getShowType(): ShowType {
    // A missing key becomes an empty string.
    return ShowType.fromString(this.getString("show") ?: "")
}
