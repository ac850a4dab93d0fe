/*
 * Reified helpers that assert the receiver's exact class; the second also returns the receiver
 * cast to T.
 */
package pl.norririo.framework.core.tests

import io.kotlintest.shouldBe

private inline fun <reified T : Any> Any.shouldBeClass() = this.shouldBe(SimpleInstanceMatcher(T::class.java))

private inline fun <reified T : Any> Any.shouldBeCastedClass() = run {
    this.shouldBe(SimpleInstanceMatcher(T::class.java))
    this as T
}
