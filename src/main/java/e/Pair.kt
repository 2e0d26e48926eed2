/*
 * Holds two values immutably and can be serialized; equality, hash and text all come from both
 * parts in order, so (1, 2) differs from (2, 1).
 */
package e

import java.io.Serializable

class Pair<out A, out B>(
    val first: A,
    val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
    override fun equals(other: Any?): Boolean {
        return this === other || (other is Pair<*, *> && first == other.first && second == other.second)
    }
    override fun hashCode(): Int {
        // Null parts hash as 0; weighting first by 31 usually separates (x, y) from (y, x).
        return 31 * (first?.hashCode() ?: 0) + (second?.hashCode() ?: 0)
    }
}
