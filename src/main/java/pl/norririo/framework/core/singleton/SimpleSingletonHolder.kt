/*
 * Lazily builds one instance from a creator lambda and an argument, using double-checked locking
 * so concurrent first calls create it once.
 */
package pl.norririo.framework.core.singleton

open class SimpleSingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    /**
     * Once an instance exists, the argument is ignored and the cached instance is returned.
     */
    open fun getInstance(arg: A): T {
        val currentInstance = instance
        if (currentInstance != null) {
            return currentInstance
        }

        return synchronized(this) {
            val secondCheck: T? = instance
            if (secondCheck != null) {
                secondCheck as T
            } else {
                creator!!(arg).apply {
                    instance = this
                }
            }
        }
    }

    /**
     * Always runs the creator and replaces the cached instance.
     */
    fun createNewInstance(arg: A) : T {
        synchronized(this) {
            return creator!!(arg).apply {
                instance = this
            }
        }
    }
}
