/*
 * Gives tests positional access to the first four values a TestObserver or NullableTestObserver
 * recorded. It also adds helpers that check a value's type and cast it, or that run assertions
 * with the value as receiver. Each position repeats the same three helpers for both observer
 * kinds.
 */
package pl.norririo.framework.core.architecture.test

import io.kotlintest.shouldBe
import pl.norririo.framework.core.tests.SimpleInstanceMatcher
import pl.norririo.framework.core.tests.observers.NullableTestObserver
import pl.norririo.framework.core.tests.observers.TestObserver

val <T> TestObserver<T>.first: T
    get() = observedValues[0]

/**
 * Fails through !! on a null first value, then applies SimpleInstanceMatcher for R::class.java
 * before the cast; reified R makes that class reference available.
 */
inline fun <reified R : Any> TestObserver<*>.castedFirst(): R =
    first!!.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> TestObserver<T>.firstShould(testBlock: T.() -> Unit) {
    // Runs testBlock with the first value as receiver, so assertions can use its members
    // unqualified.
    first.testBlock()
}

val <T> TestObserver<T>.second: T
    get() = observedValues[1]

inline fun <reified R : Any> TestObserver<*>.castedSecond(): R =
    second!!.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> TestObserver<T>.secondShould(testBlock: T.() -> Unit) {
    second.testBlock()
}

val <T> TestObserver<T>.third: T
    get() = observedValues[2]

inline fun <reified R : Any> TestObserver<*>.castedThird(): R =
    third!!.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> TestObserver<T>.thirdShould(testBlock: T.() -> Unit) {
    third.testBlock()
}

val <T> TestObserver<T>.forth: T
    get() = observedValues[3]

inline fun <reified R : Any> TestObserver<*>.castedForth(): R =
    forth!!.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> TestObserver<T>.forthShould(testBlock: T.() -> Unit) {
    forth.testBlock()
}


val <T> NullableTestObserver<T>.first: T?
    get() = observedValues[0]

/**
 * Unlike the TestObserver version, a null first value returns null with no type check instead of
 * failing.
 */
inline fun <reified R : Any> NullableTestObserver<*>.castedFirst(): R? =
    first?.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> NullableTestObserver<T>.firstShould(testBlock: T?.() -> Unit) {
    // The receiver may be null here, so testBlock must handle a missing value itself.
    first.testBlock()
}

val <T> NullableTestObserver<T>.second: T?
    get() = observedValues[1]

inline fun <reified R : Any> NullableTestObserver<*>.castedSecond(): R? =
    second?.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> NullableTestObserver<T>.secondShould(testBlock: T?.() -> Unit) {
    second.testBlock()
}

val <T> NullableTestObserver<T>.third: T?
    get() = observedValues[2]

inline fun <reified R : Any> NullableTestObserver<*>.castedThird(): R? =
    third?.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> NullableTestObserver<T>.thirdShould(testBlock: T?.() -> Unit) {
    third.testBlock()
}

val <T> NullableTestObserver<T>.forth: T?
    get() = observedValues[3]

inline fun <reified R : Any> NullableTestObserver<*>.castedForth(): R? =
    forth?.let {
        it shouldBe SimpleInstanceMatcher(R::class.java)
        it as R
    }

fun <T> NullableTestObserver<T>.forthShould(testBlock: T?.() -> Unit) {
    forth.testBlock()
}
