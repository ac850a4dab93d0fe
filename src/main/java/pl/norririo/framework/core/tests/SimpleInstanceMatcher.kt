/*
 * Matcher that passes only when a value's runtime class equals the given class exactly, so
 * subclasses fail.
 */
package pl.norririo.framework.core.tests

import io.kotlintest.Matcher
import io.kotlintest.Result

class SimpleInstanceMatcher(val classType: Class<*>) : Matcher<Any> {

    override fun test(value: Any): Result {
        // Arguments are the pass flag, the failure message, then the negated failure message.
        return Result(
            value.javaClass == classType,
            "$value is of type ${value.javaClass.simpleName} but expected ${classType.simpleName}",
            "$value should not be of type ${value.javaClass.simpleName}"
        )
    }
}
