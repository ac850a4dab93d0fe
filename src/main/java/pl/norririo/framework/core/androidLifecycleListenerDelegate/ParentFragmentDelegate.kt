/*
 * Delegate that resolves to the fragment's parent fragment, so reading it with no parent throws.
 */
package pl.norririo.framework.core.androidLifecycleListenerDelegate

import androidx.fragment.app.Fragment

class ParentFragmentDelegate<T> : BaseParentDelegate<T>() {
    override fun extractValue(fragment: Fragment): T? = fragment.parentFragment as? T
}
