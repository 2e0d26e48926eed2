package e

import java.io.Serializable

class d_2<T>(
    initializer: () -> T,
    lock: Any? = null
) : Lazy<T>, Serializable {

    var a: (() -> T)? = initializer
    /**
     * e_2.a marks "not yet computed"; volatile so an unlocked read sees a fully published value.
     */
    @Volatile var b: Any? = e_2.a
    val c: Any = lock ?: this

    override val value: T
        get() {
            val _v1 = b
            // Fast path without locking once a value exists.
            if (_v1 !== e_2.a) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(c) {
                val _v2 = b
                // Checked again under the lock because another thread may have finished first.
                if (_v2 !== e_2.a) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = (a ?: throw NullPointerException()).invoke()
                    b = typedValue
                    // The initializer is dropped after one run so it can be collected.
                    a = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = b !== e_2.a

    /**
     * Does not force initialization.
     */
    override fun toString(): String = if (b !== e_2.a) value.toString() else "Lazy value not initialized yet."
}
