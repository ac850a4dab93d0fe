/*
 * Delegate that resolves to the fragment's activity, cast to T.
 */
package pl.norririo.framework.core.androidLifecycleListenerDelegate

import androidx.fragment.app.Fragment

class ParentActivityDelegate<T> : BaseParentDelegate<T>() {
    override fun extractValue(fragment: Fragment): T? = fragment.activity as? T
}
