/*
 * Sums a Long picked from each element. Empty input gives 0, and overflow wraps.
 */
package pl.norririo.framework.core.extensions

inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum: Long = 0
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
