/*
 * Computes a value at most once, on the first read of value, using double-checked locking. After
 * that, an unlocked volatile read serves every later read. Passing a lock lets several instances
 * share one monitor; otherwise each instance locks on itself.
 */
package e

import java.io.Serializable

class SynchronizedLazy<T>(
    initializer: () -> T,
    lock: Any? = null
) : Lazy<T>, Serializable {

    /**
     * Kept only until the first successful run; if it throws, stored keeps the marker and the next
     * read retries.
     */
    var initializer: (() -> T)? = initializer
    /**
     * UninitializedValue.marker marks "not yet computed"; volatile so an unlocked read sees a fully
     * published value.
     */
    @Volatile var stored: Any? = UninitializedValue.marker
    val lock: Any = lock ?: this

    override val value: T
        get() {
            val cached = stored
            // Fast path without locking once a value exists.
            if (cached !== UninitializedValue.marker) {
                @Suppress("UNCHECKED_CAST")
                return cached as T
            }

            return synchronized(lock) {
                val latest = stored
                // Checked again under the lock because another thread may have finished first.
                if (latest !== UninitializedValue.marker) {
                    @Suppress("UNCHECKED_CAST") (latest as T)
                } else {
                    val typedValue = initializer!!()
                    stored = typedValue
                    // The initializer is dropped after one run so it can be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Reads without locking, so it may report false while another thread is still computing.
     */
    override fun isInitialized(): Boolean = stored !== UninitializedValue.marker

    /**
     * Does not force initialization.
     */
    override fun toString(): String = if (stored !== UninitializedValue.marker) value.toString() else "Lazy value not initialized yet."
}
