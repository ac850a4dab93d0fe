/*
 * Builds title relays that start by emitting a fixed string, turning Android string resource ids
 * into text through the application instance.
 */
package pl.norririo.framework.core_treespot_framework.state

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object TitleProvider {
    fun withSimple(title: Int): RxRelay<String> {
        // The resource id is resolved once, when the relay is created.
        return withSimple(BaseTreespotApplication.application.getString(title))
    }

    fun withSimple(title: String): RxRelay<String> =
        RxRelay {
            it.startWith(title)
        }
}
