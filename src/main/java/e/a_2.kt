package e

/**
 * This class is a utility that helps associating
 * software versions with a numeric value.
 */
class a_2(
    val c: Int,
    val d: Int,
    val e_4: Int
) : Comparable<a_2> {
    val b: Int

    init {
        // Each part must fit in 8 bits so the packed value stays unique and orders correctly.
        if (this.c !in 0..255 || this.d !in 0..255 || this.e_4 !in 0..255) {
            throw IllegalArgumentException(
                "Version components are out of range: $c.$d.$e_4"
            )
        }

        // For example, 1.5.10 gives 65536 + 1280 + 10 = 66826.
        this.b = (c shl 16) + (d shl 8) + e_4
    }

    override fun compareTo(other: a_2): Int {
        // Subtraction cannot overflow because b never exceeds 0xFFFFFF.
        return b - other.b
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        else -> (other as? a_2)?.b == b
    }

    override fun hashCode(): Int {
        return b
    }

    override fun toString(): String {
        return "$c.$d.$e_4"
    }

    companion object {
        @JvmField
        val a = a_2(1,5,10)
    }
}
