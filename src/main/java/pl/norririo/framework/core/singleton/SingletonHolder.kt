/*
 * Records an argument so the instance can later be fetched without passing one, after
 * prepareInstance or getInstance has stored it.
 */
package pl.norririo.framework.core.singleton

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) :
    SimpleSingletonHolder<T, A>(creator) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var arg: A? = null

    override fun getInstance(arg: A): T {
        this.arg = arg
        return super.getInstance(arg)
    }

    fun getPreparedInstance(): T {
        val arg = this.arg
        // Throws ExceptionInInitializerError if no argument has been recorded yet.
        return arg?.let { getInstance(it) }
            ?: throw ExceptionInInitializerError("Singleton holder wasn't prepared!")
    }

    fun prepareInstance(arg: A) {
        synchronized(this) {
            this.arg = arg
        }
    }
}
