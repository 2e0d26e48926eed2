/*
 * Packs major, minor and patch into one Int, a byte each. Ordering, equality and hashing all rest
 * on that packed value alone, while toString prints the three parts.
 */
package e

/**
 * This class is a utility that helps associating
 * software versions with a numeric value.
 */
class Version(
    val major: Int,
    val minor: Int,
    val patch: Int
) : Comparable<Version> {
    val packed: Int

    init {
        // Each part must fit in 8 bits so the packed value stays unique and orders correctly.
        if (this.major !in 0..255 || this.minor !in 0..255 || this.patch !in 0..255) {
            throw IllegalArgumentException(
                "Version components are out of range: $major.$minor.$patch"
            )
        }

        // For example, 1.5.10 gives 65536 + 1280 + 10 = 66826.
        this.packed = (major shl 16) + (minor shl 8) + patch
    }

    override fun compareTo(other: Version): Int {
        // Subtraction cannot overflow because packed never exceeds 0xFFFFFF.
        return packed - other.packed
    }

    /**
     * Versions with the same parts are equal whatever object holds them, which keeps equals
     * consistent with hashCode and compareTo.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        else -> (other as? Version)?.packed == packed
    }

    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        @JvmField
        val a = Version(1, 5, 10)
    }
}
