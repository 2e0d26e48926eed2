/*
 * One shared Any instance, compared only by identity in SynchronizedLazy.
 */
package e

/**
 * Holds the marker that SynchronizedLazy keeps until its value is computed.
 */
object UninitializedValue {
    @JvmField
    val marker = Any()
}
