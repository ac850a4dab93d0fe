/*
 * Hosts a web-view fragment and feeds an optional title from the launching intent into the title
 * relay.
 */
package pl.norririo.treespot.framework.screen.general

import android.os.Bundle
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment
import pl.norririo.treespot.framework_core.BaseTreespotActivity

open class WebViewActivity : BaseTreespotActivity() {
    override var dataFragment: AbstractPostFragment = WebViewBaseFragment()
    override val titleProvider = RxRelay<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is pushed before super.onCreate, so the relay already holds it when the base
        // setup runs. Missing extras or an empty title push nothing.
        intent.extras?.let {
            val title = it.getTitle()
            if (title.isNotEmpty()) {
                titleProvider.pushToRelay(title)
            }
        }
        super.onCreate(savedInstanceState)
    }
}
