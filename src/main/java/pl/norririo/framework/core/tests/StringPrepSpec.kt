/*
 * String spec base that calls prepareTestClass before the spec starts and tearDownTestClass after
 * it ends, through one listener it registers itself. Subclasses override only the hooks they need,
 * since both do nothing by default.
 */
package pl.norririo.framework.core.tests

import io.kotlintest.Description
import io.kotlintest.Spec
import io.kotlintest.extensions.TestListener
import io.kotlintest.specs.AbstractStringSpec

abstract class StringPrepSpec(body: AbstractStringSpec.() -> Unit = {}) : AbstractStringSpec(body) {

    private val listener = object : TestListener {
        override fun beforeSpec(description: Description, spec: Spec) {
            super.beforeSpec(description, spec)
            prepareTestClass()
        }

        override fun afterSpec(description: Description, spec: Spec) {
            super.afterSpec(description, spec)
            tearDownTestClass()
        }
    }

    open fun prepareTestClass() {}

    open fun tearDownTestClass() {}

    // A subclass that overrides listeners() must keep this listener in its list, or the two hooks
    // stop running.
    override fun listeners(): List<TestListener> = listOf(listener)

}
