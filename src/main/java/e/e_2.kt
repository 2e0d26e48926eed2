package e

/**
 * Holds the marker that d_2 keeps until its value is computed.
 */
object e_2 {
    @JvmField
    val a = Any()
}
