package e

import java.io.Serializable

class c_2<out A, out B>(
    val a: A,
    val b: B
) : Serializable {
    override fun toString(): String = "($a, $b)"
    override fun equals(other: Any?): Boolean {
        return this === other || (other is c_2<*, *> && a == other.a && b == other.b)
    }
    override fun hashCode(): Int {
        // Null parts hash as 0; weighting a by 31 usually separates (x, y) from (y, x).
        return 31 * (a?.hashCode() ?: 0) + (b?.hashCode() ?: 0)
    }
}
