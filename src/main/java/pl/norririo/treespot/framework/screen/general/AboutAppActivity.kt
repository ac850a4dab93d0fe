/*
 * Reuses WebViewActivity, including its intent title handling, but shows the about-app fragment.
 */
package pl.norririo.treespot.framework.screen.general

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment

open class AboutAppActivity : WebViewActivity() {
    override var dataFragment: AbstractPostFragment = AboutAppFragment()
}
