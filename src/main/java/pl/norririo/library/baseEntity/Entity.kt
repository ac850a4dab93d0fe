/*
 * Base class giving entities identity equality: two Entity instances are equal exactly when their
 * ids match, whatever their customAttributes hold. hashCode follows the id, so hashed collections
 * agree with equals.
 */
package pl.norririo.library.baseEntity

import java.util.HashMap

/**
 * Entity holding customAttributes map and having identification.
 */
abstract class Entity(
        @Transient open val id: Int,
        @Transient open val customAttributes: HashMap<String, Any> = HashMap()
) : IdentifiableEntity {

    override fun equalsById(other: IdentifiableEntity): Boolean {
        // Delegates to equals, so an IdentifiableEntity that is not an Entity never matches.
        return this.equals(other)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Entity) return false
        return this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
