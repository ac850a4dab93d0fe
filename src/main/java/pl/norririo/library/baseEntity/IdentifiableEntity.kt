/*
 * Contract for asking whether another entity has the same identity.
 */
package pl.norririo.library.baseEntity

interface IdentifiableEntity {

    fun equalsById(other: IdentifiableEntity): Boolean
}
